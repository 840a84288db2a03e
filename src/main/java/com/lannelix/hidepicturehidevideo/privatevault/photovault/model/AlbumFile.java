/*
 * Mutable holder for one media item. Name and path stay null until they are set, and AlbumAdapter
 * loads the path as a thumbnail.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.model;

/**
 * One image or video of the device albums; name is its album's name.
 */
public class AlbumFile {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
