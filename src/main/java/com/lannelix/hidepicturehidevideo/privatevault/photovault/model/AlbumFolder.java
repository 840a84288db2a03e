/*
 * Groups AlbumFile items under one name. The list starts empty and only grows through
 * setAlbumFiles.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.model;

import java.util.ArrayList;

/**
 * A device album and its files, in the order they were added.
 */
public class AlbumFolder {
    private String name;
    private ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    /**
     * Appends one file to the album.
     */
    public void setAlbumFiles(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }
}
