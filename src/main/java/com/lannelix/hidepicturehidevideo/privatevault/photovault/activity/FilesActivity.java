/*
 * Lists every document in a folder tree and hides the picked ones in the vault's File folder.
 * getDocList overrides the parent's scan: it walks folders recursively and fills the inherited
 * docList, which the inherited adapter shows. The hide button sends each selected entry to
 * hideDocument, which renames it with a timestamp, moves it with Constant.moveFile and records
 * both paths in the database so HideItemActivity can restore it later. The toolbar, hide button,
 * adapter, db, docList and floatingClick all come from AudioActivity.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.DocModel;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AudioActivity's twin for documents: lists the documents under external storage and moves the
 * selected ones into the vault's File folder, named as HomeActivity names shared documents.
 */
public class FilesActivity extends AudioActivity {
    /**
     * Matching is by the name's ending and is case-sensitive, so "report.PDF" is not listed.
     */
    private static final String[] EXTENSIONS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".txt", ".ppt", ".pptx"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getResources().getString(R.string.file));
        hideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter may not exist yet, and an empty selection only shows a toast and
                // stays on the screen.
                if (adapter != null && adapter.getSelectedList().size() > 0) {
                    for (DocModel doc : adapter.getSelectedList()) {
                        hideDocument(new File(doc.getFilePath()));
                    }
                    // When opened from Home's buttons, the vault's File folder opens next so the
                    // moved documents are shown at once.
                    if (floatingClick) {
                        startActivity(new Intent(getApplicationContext(), HideItemActivity.class).putExtra("selectedFolderPath", Constant.folderPath + "/File"));
                    }
                    onBackPressed();
                    finish();
                } else {
                    Toast.makeText(FilesActivity.this, getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * "name.ext" becomes "name_<stamp>.ext", with .docx kept as .doc, .xls as .xlsx and .pptx as
     * .ppt, as HomeActivity stores shared documents.
     */
    void hideDocument(File from) {
        String fullName = from.getName();
        // The extension starts at the last dot. Every name from getDocList ends with a listed
        // extension, so a dot is always there.
        String extension = fullName.substring(fullName.lastIndexOf("."));
        if (extension.equals(".docx")) {
            extension = ".doc";
        } else if (extension.equals(".xls")) {
            extension = ".xlsx";
        } else if (extension.equals(".pptx")) {
            extension = ".ppt";
        }
        // The stamp has seventeen digits: four for the year, two each for month, day, hour, minute
        // and second, and three for milliseconds.
        String stamp = new SimpleDateFormat("yyyyMMddhhmmssSSS").format(new Date());
        // For example, "report.docx" is stored as "report_" followed by the stamp and ".doc". The
        // name before the last dot is kept, so "a.b.pdf" keeps "a.b".
        File destination = new File(Constant.folderPath + "/File/",
                fullName.substring(0, fullName.lastIndexOf(".")) + "_" + stamp + extension);
        try {
            Constant.moveFile(from, destination);
            // The record is written only after moveFile returns. When the move throws, the
            // exception is logged and no record is made.
            db.insertHideItem(from.getAbsolutePath(), destination.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDocList(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                if (file.isDirectory()) {
                    // Subfolders are searched depth-first, so files in nested folders are
                    // collected too.
                    getDocList(file);
                } else {
                    for (String extension : EXTENSIONS) {
                        if (file.getName().endsWith(extension)) {
                            docList.add(new DocModel(file.getName(), file.getAbsolutePath()));
                            // The search stops at the first matching extension, so each file is
                            // added once.
                            break;
                        }
                    }
                }
            }
        }
    }
}
