package com.example.beely.insta_saver.models;

/** One card of the saver's help tab: a picture and its text. */
public class HelpItem {
    private int image;
    private String text;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
