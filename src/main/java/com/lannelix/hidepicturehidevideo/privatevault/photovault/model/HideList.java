/*
 * In-memory copy of a row of DatabaseHelper's table. Only hidePath can change, so moving a hidden
 * file keeps its original path.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.model;

/**
 * A hidden file's record: its original path and the path it is kept under in the vault.
 */
public class HideList {
    /**
     * The database row id; DatabaseHelper.updateHideItem matches on it.
     */
    private int id;
    private String originalPath;
    private String hidePath;

    public HideList(int id, String originalPath, String hidePath) {
        this.id = id;
        this.originalPath = originalPath;
        this.hidePath = hidePath;
    }

    public int getId() {
        return id;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getHidePath() {
        return hidePath;
    }

    public void setHidePath(String hidePath) {
        this.hidePath = hidePath;
    }
}
