package com.video.maker.ringtone.model;

/**
 * One ringtone category of the sound catalogue, as RingtoneMainActivity stores it: its id, its
 * name (the key its sounds are saved under) and the count the server announced.
 */
public class CategoryItem {
    public String id;
    public String name;
    public String totalCount;

    public String getName() {
        return name;
    }
}
