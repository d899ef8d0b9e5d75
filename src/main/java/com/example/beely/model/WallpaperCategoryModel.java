/*
 * Holds a wallpaper category's id, name and wallpaper count. The two-argument constructor leaves
 * the count at 0 until setTotalCount is called.
 */
package com.example.beely.model;

public class WallpaperCategoryModel {
    public WallpaperCategoryModel() {
    }

    private int Id,totalCount;
    private String Cat_Name;

    public WallpaperCategoryModel(int id, String cat_Name) {
        Id = id;
        Cat_Name = cat_Name;
    }

    /**
     * getName returns Cat_Name, the field that setCat_Name writes.
     */
    public String getName() {
        return Cat_Name;
    }

    public int getId() {
        return Id;
    }

    /**
     * Returns totalCount, the value last passed to setTotalCount.
     */
    public int getWallpaperCount() {
        return totalCount;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
