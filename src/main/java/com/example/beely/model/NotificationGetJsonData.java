/*
 * Holds one notification record as nine public String fields, each with a getter and setter. The
 * fields match NewNotificationClass one for one, but the two types share no parent, so one cannot
 * stand in for the other.
 */
package com.example.beely.model;

public class NotificationGetJsonData {
    /**
     * A string id, so equality needs equals and numeric use needs parsing.
     */
    public String Id;

    public String TiTle;

    public String GameobjectName;

    public String SubTiTle;

    public String Thumnail_Small;

    public String Thumnail_Big;

    /**
     * Premium state held as a string, so callers must compare its text.
     */
    public String Is_Preimum;

    /**
     * Theme_Name and Theme_Tag, like every field here, start null until set, so readers should
     * check before use.
     */
    public String Theme_Name;

    public String Theme_Tag;


    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTiTle() {
        return TiTle;
    }

    public void setTiTle(String TiTle) {
        this.TiTle = TiTle;
    }

    public String getGameobjectName() {
        return GameobjectName;
    }

    public void setGameobjectName(String GameobjectName) {
        this.GameobjectName = GameobjectName;
    }

    public String getSubTiTle() {
        return SubTiTle;
    }

    public void setSubTiTle(String SubTiTle) {
        this.SubTiTle = SubTiTle;
    }

    public String getThumnail_Small() {
        return Thumnail_Small;
    }

    public void setThumnail_Small(String Thumnail_Small) {
        this.Thumnail_Small = Thumnail_Small;
    }

    public String getThumnail_Big() {
        return Thumnail_Big;
    }

    public void setThumnail_Big(String Thumnail_Big) {
        this.Thumnail_Big = Thumnail_Big;
    }

    public String getIs_Preimum() {
        return Is_Preimum;
    }

    public void setIs_Preimum(String Is_Preimum) {
        this.Is_Preimum = Is_Preimum;
    }

    public String getTheme_Name() {
        return Theme_Name;
    }

    public void setTheme_Name(String Theme_Name) {
        this.Theme_Name = Theme_Name;
    }

    public String getTheme_Tag() {
        return Theme_Tag;
    }

    public void setTheme_Tag(String Theme_Tag) {
        this.Theme_Tag = Theme_Tag;
    }

}
