/*
 * Holds one sound category's name, id, sound path and total sound count, set and read through
 * plain accessors. The count is stored, not computed from any list of sounds.
 */
package com.example.beely.model;

public class SoundCategoryModel {
    private String categoryName,soundPath;
    /**
     * Both ints start at 0, and setSoundTotalCount accepts any value without checking it against
     * actual contents.
     */
    private int soundCategoryId,soundTotalCount;

    public String getCategoryName() {
        return categoryName;
    }

    public int getSoundCategoryId() {
        return soundCategoryId;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public int getSoundTotalCount() {
        return soundTotalCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSoundCategoryId(int soundCategoryId) {
        this.soundCategoryId = soundCategoryId;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public void setSoundTotalCount(int soundTotalCount) {
        this.soundTotalCount = soundTotalCount;
    }
}
