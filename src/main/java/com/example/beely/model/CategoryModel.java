/*
 * Plain holder for one category: its name, id, theme count and thumbnail path, all kept as strings
 * with paired getters and setters.
 */
package com.example.beely.model;

public class CategoryModel {

    private String Cat_Name;

    private String Id;

    /**
     * A count stored as text, so callers must parse it before doing arithmetic.
     */
    private String themes_total_count;

    private String thumbnaliPath;

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getThemes_total_count() {
        return themes_total_count;
    }

    public void setThemes_total_count(String themes_total_count) {
        this.themes_total_count = themes_total_count;
    }

    public String getThumbnaliPath() {
        return thumbnaliPath;
    }

    public void setThumbnaliPath(String thumbnaliPath) {
        this.thumbnaliPath = thumbnaliPath;
    }
}
