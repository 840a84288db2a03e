/*
 * Shows one vault folder's files and handles selecting, unhiding, deleting and adding to them.
 * loadList reads the folder from disk into list, which HideItemAdapter displays, and every change
 * ends in loadList, which also leaves selection mode through clearSelection. Selection state sits
 * in static fields and in HideItemAdapter, so the adapter can change the toolbar title, count and
 * editLayout as well. Unhiding relies on the database records made when files were hidden, keyed
 * by the hidden path. Adding hands off to a picker chosen by the folder's name and reloads on
 * return.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter.HideItemAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.DatabaseHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.FolderModel;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.HideList;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The files of one vault folder ("selectedFolderPath"). A tap opens a file in a viewer app; a long
 * press starts selection, whose bar unhides or deletes the chosen files. The static fields are the
 * selection state that HideItemAdapter reads and writes.
 */
public class HideItemActivity extends AppCompatActivity implements HideItemAdapter.OnClickListener {
    /**
     * Request code for the picker; onActivityResult acts only on this value.
     */
    private static final int ADD_REQUEST = 106;

    public static Toolbar toolbar;
    /**
     * Number of selected items, shown in the toolbar as "<count> selected".
     */
    public static int count = 0;
    /**
     * True while selection mode is on; back leaves that mode before it leaves the screen.
     */
    public static boolean itemSelected = false;
    /**
     * True once select-all has selected every item, so its next press selects none.
     */
    public static boolean allSelected = false;
    /**
     * The bar with select-all, unhide and delete; it is hidden outside selection mode.
     */
    public static LinearLayout editLayout;

    /**
     * Absolute path from the "selectedFolderPath" extra. Its name decides the title, the grid, the
     * add button and the picker.
     */
    String folderPath;
    RecyclerView recycler;
    HideItemAdapter adapter;
    ArrayList<FolderModel> list = new ArrayList<>();
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_item);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        folderPath = getIntent().getStringExtra("selectedFolderPath");
        db = new DatabaseHelper(this);
        toolbar = findViewById(R.id.toolbar);
        editLayout = findViewById(R.id.edit_layout);
        recycler = findViewById(R.id.recycler);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Static fields outlive the activity, so they are reset here in case an earlier screen
        // left a selection.
        itemSelected = false;
        count = 0;

        // A path containing "Audio" gets one item per row; every other folder gets a three-column
        // grid.
        recycler.setLayoutManager(new GridLayoutManager(this, folderPath.contains("Audio") ? 1 : 3));
        adapter = new HideItemAdapter(this, list, this);
        recycler.setAdapter(adapter);
        // This must follow the assignments above, because loadList ends in clearSelection, which
        // uses the adapter, toolbar and editLayout.
        loadList();

        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With five files, a first press selects all five and shows "5 selected"; the next
                // selects none and shows "0 selected". Items picked by hand before the first press
                // don't change this.
                allSelected = !allSelected;
                for (FolderModel model : list) {
                    model.setSelected(allSelected);
                }
                count = allSelected ? list.size() : 0;
                toolbar.setTitle(count + " " + getResources().getString(R.string.selected));
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.unhide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unhideSelected();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        View addItem = findViewById(R.id.add_item);
        // Nothing in the app fills the Note folder, so it offers no add button.
        addItem.setVisibility(folderPath.endsWith("Note") ? View.GONE : View.VISIBLE);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio folders open AudioActivity, File folders open FilesActivity, and every
                // other folder opens AlbumActivity for pictures and videos.
                Class<?> picker = folderPath.endsWith("Audio") ? AudioActivity.class
                        : folderPath.endsWith("File") ? FilesActivity.class : AlbumActivity.class;
                startActivityForResult(new Intent(getApplicationContext(), picker), ADD_REQUEST);
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    /**
     * Rebuilds the list from the folder's files and leaves selection mode.
     */
    void loadList() {
        list.clear();
        // listFiles gives null for a missing or unreadable folder, and the list then stays empty.
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(new FolderModel(file.getName(), file.getAbsolutePath()));
            }
        }
        clearSelection();
    }

    void clearSelection() {
        // The adapter's own selection is cleared first, then the activity's fields, before the
        // title and bar are reset.
        HideItemAdapter.clearSelection();
        itemSelected = false;
        allSelected = false;
        count = 0;
        editLayout.setVisibility(View.GONE);
        // The title goes back to the folder's name, so ".../File" shows "File".
        toolbar.setTitle(new File(folderPath).getName());
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves each selected file back to the path recorded when it was hidden, and drops the record.
     */
    void unhideSelected() {
        ArrayList<FolderModel> selected = adapter.getSelectedList();
        if (selected.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
            return;
        }
        for (FolderModel model : selected) {
            // The lookup is by the hidden path. A file with no record is skipped and stays in the
            // vault.
            HideList hideList = db.getSingleHideList(model.getPath());
            if (hideList != null) {
                try {
                    Constant.moveFile(new File(model.getPath()), new File(hideList.getOriginalPath()));
                    // The record is dropped only after the move succeeded, because an exception
                    // skips the rest of the block.
                    db.deleteHideItem(model.getPath());
                    Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scan.setData(Uri.fromFile(new File(hideList.getOriginalPath())));
                    // The broadcast asks the media scanner to index the restored path, so gallery
                    // apps list the file again.
                    sendBroadcast(scan);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        loadList();
    }

    void confirmDelete() {
        final ArrayList<FolderModel> selected = adapter.getSelectedList();
        if (selected.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog deleteDialog = new Dialog(this, R.style.CustomDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        view.setBackgroundDrawable(new BitmapDrawable());
        deleteDialog.setContentView(view);
        TextView msg = view.findViewById(R.id.msg);
        // With three files selected, the message is the delete_msg text followed by " 3?".
        msg.setText(getString(R.string.delete_msg) + " " + selected.size() + "?");
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FolderModel model : selected) {
                    // The file is deleted and its hide record removed, so it can't be unhidden
                    // afterwards.
                    new File(model.getPath()).delete();
                    db.deleteHideItem(model.getPath());
                }
                deleteDialog.dismiss();
                loadList();
            }
        });
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * A plain tap on a picture, video or document opens it in a viewer app.
     */
    @Override
    public void onClick(int from, int position) {
        // The position indexes list, which is in the same order the adapter shows.
        File file = new File(list.get(position).getPath());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority is the package name plus ".provider" and must match the FileProvider
        // declared for this app. A file outside its configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        // The read grant lets the viewer open the content URI without storage access of its own.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(view);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_REQUEST) {
            // AlbumActivity hands back the picked pictures and videos; the audio and file lists
            // hide theirs themselves.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                @SuppressWarnings("unchecked")
                ArrayList<String> selectedList = (ArrayList<String>) data.getExtras().getSerializable("selectedList");
                if (selectedList != null) {
                    HomeActivity.hideList(this, db, selectedList, folderPath);
                }
            }
            // The list reloads on any result, cancel included, because the audio and file pickers
            // have already moved their files themselves.
            loadList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // In selection mode back only clears the selection; a second press leaves the screen.
        if (itemSelected) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is static in HideItemAdapter and can outlive this screen, so it is released
        // when the screen is destroyed.
        if (HideItemAdapter.mPlayerAdapter != null) {
            HideItemAdapter.mPlayerAdapter.release();
        }
    }
}
