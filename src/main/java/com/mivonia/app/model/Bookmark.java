/*
 * Mutable holder for a saved series' title, cover image address and series address, plus a numeric
 * id that neither constructor sets.
 */
package com.mivonia.app.model;

/**
 * A saved series: one row of BookmarkDBHelper's table.
 */
public class Bookmark {
    /**
     * Stays 0 until setId is called; the three-argument constructor leaves it unset.
     */
    private long id;
    private String title;
    private String image;
    /**
     * The tests expect this value to come back as the "slug" extra when a bookmark is opened.
     */
    private String url;

    public Bookmark() {
    }

    public Bookmark(String title, String image, String url) {
        this.title = title;
        this.image = image;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
