/*
 * Immutable record of one mantra, fixed at construction, holding text and resource ids. Getters
 * expose every field except image2.
 */
package com.mibetor.tibetanmantras.model;

/**
 * One mantra: its title, its words, its background image, its track and its meaning.
 */
public class MantraItem {
    private final String title;
    private final String mantra;
    private final int image;
    private final int image2;
    private final int song;
    private final String info;

    /**
     * The int parameters are taken as Android resource ids for images and the track, and they are
     * stored unchecked.
     */
    public MantraItem(String title, String mantra, int image, int image2, int song, String info) {
        this.title = title;
        this.mantra = mantra;
        this.image = image;
        this.image2 = image2;
        this.song = song;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getMantra() {
        return mantra;
    }

    public int getImage() {
        return image;
    }

    public int getSong() {
        return song;
    }

    public String getInfo() {
        return info;
    }
}
