/*
 * Holds one reminder's title, description, date-time and image path as plain Strings. The
 * date-time is kept as text and never parsed here.
 */
package com.example.beely.model;

public class ReminderModel {

    private String description, title,datetime,imagpath;

    /**
     * The no-argument constructor leaves all four fields null, so each must be set before display.
     */
    public ReminderModel() {
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDescription() {
        return description;
    }

    public String getImagpath() {
        return imagpath;
    }

    public String getTitle() {
        return title;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImagpath(String imagpath) {
        this.imagpath = imagpath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
