package com.mivonia.app.model;

/**
 * One series in a list: its title, cover address, page address and latest chapter.
 */
public class Item {
    private String title;
    private String cover;
    private String slug;
    private String chapter;

    /**
     * All four fields are set once here; there are no setters.
     */
    public Item(String title, String cover, String slug, String chapter) {
        this.title = title;
        this.cover = cover;
        this.slug = slug;
        this.chapter = chapter;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getSlug() {
        return slug;
    }

    public String getChapter() {
        return chapter;
    }
}
