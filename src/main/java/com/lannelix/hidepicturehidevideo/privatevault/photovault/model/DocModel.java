/*
 * Name and path of one file, plus a public selection flag that AudioListAdapter flips directly.
 * The flag starts false.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.model;

/**
 * A document or audio file found on the device, and whether its row is selected.
 */
public class DocModel {
    private String fileName;
    private String filePath;
    public boolean isSelected = false;

    public DocModel(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
