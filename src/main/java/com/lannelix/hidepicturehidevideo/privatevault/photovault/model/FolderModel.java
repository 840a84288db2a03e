/*
 * File entry with a selection flag. setSelected and the public field change the same boolean,
 * which starts false.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.model;

/**
 * A file inside a vault folder, and whether it is selected.
 */
public class FolderModel {
    private String name;
    private String path;
    public boolean isSelected = false;

    public FolderModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
