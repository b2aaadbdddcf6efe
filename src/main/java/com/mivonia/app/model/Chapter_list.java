package com.mivonia.app.model;

/**
 * One chapter of a series: its label and the address of its pages.
 */
public class Chapter_list {
    private String eps_chap;
    private String eps_Link;

    /**
     * Both values are kept as given and have no setters.
     */
    public Chapter_list(String eps_chap, String eps_Link) {
        this.eps_chap = eps_chap;
        this.eps_Link = eps_Link;
    }

    public String geteps_chap() {
        return eps_chap;
    }

    public String geteps_Link() {
        return eps_Link;
    }
}
