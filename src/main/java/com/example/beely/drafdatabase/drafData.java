/*
 * Holds four public String values, Name, id, Thumb and tag, with a getter and setter for each. The
 * default constructor leaves all four null until they are set.
 */
package com.example.beely.drafdatabase;

public class drafData {
    public String Name,id,Thumb,tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }
}
