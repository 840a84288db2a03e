/*
 * Finds audio files with one of seven extensions by walking external storage, and moves the user's
 * selection into the vault's Audio folder, recording each move in the database. onCreate starts a
 * background thread that runs getDocList from the storage root, then builds AudioListAdapter on
 * the UI thread. For each selected file, the hide button stamps the name with the time, moves the
 * file, inserts a row from the old path to the new one and deletes the source. It then leaves the
 * screen, opening HideItemActivity first when floatingClick is set. The static selected flag lets
 * a back press leave selection mode before it leaves the screen.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter.AudioListAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.DatabaseHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.DocModel;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AudioActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recycler;
    /**
     * Filled only by getDocList on the worker thread, and handed to the adapter after that thread
     * posts back to the UI thread.
     */
    ArrayList<DocModel> docList = new ArrayList<>();
    ArrayList<DocModel> selectedList = new ArrayList<>();
    AudioListAdapter adapter;
    ImageView hideItem;
    DatabaseHelper db;
    boolean floatingClick;
    /**
     * Static, so it is shared by every instance. onBackPressed uses it to choose between clearing
     * the selection and leaving the screen.
     */
    public static boolean selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (InitApplication.isDarkModeEnabled())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        floatingClick = getIntent().getBooleanExtra("floatingClick", false);
        toolbar = findViewById(R.id.toolbar);
        recycler = findViewById(R.id.recycler);
        hideItem = findViewById(R.id.hide_item);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.audio));

        // Created before the scan thread starts; the hide click uses it to record moves.
        db = new DatabaseHelper(this);
        // Walks the whole external storage tree off the main thread; the list is shown when the
        // walk ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recursive walk of the whole tree. Until it ends, adapter stays null and the list
                // is empty.
                getDocList(Environment.getExternalStorageDirectory());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new AudioListAdapter(AudioActivity.this, docList);
                        recycler.setLayoutManager(new GridLayoutManager(AudioActivity.this, 1));
                        recycler.setAdapter(adapter);
                    }
                });
            }
        }).start();

        hideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter is null until the scan finishes, so a tap before then shows the
                // empty-selection toast.
                if (adapter != null && adapter.getSelectedList().size() > 0) {
                    selectedList = adapter.getSelectedList();
                    for (int i = 0; i < selectedList.size(); i++) {
                        String srcPath = selectedList.get(i).getFilePath();
                        File file = new File(srcPath);
                        String fileName = file.getName();
                        // Drops the extension, e.g. "song.mp3" gives "song". getDocList only lists
                        // names ending in a dotted extension, so lastIndexOf finds a dot.
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));

                        // The pattern gives 17 digits (4+2+2+2+2+2+3) and uses a 12-hour hour
                        // field. For example, "song.mp3" becomes "song_" plus 17 digits plus
                        // ".mp3".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                        String currentDate = simpleDateFormat.format(new Date());

                        String destinationPath = "";
                        // This chain checks the same seven extensions as getDocList, so each
                        // listed file gets a name. The suffixes are distinct, so the order of the
                        // checks does not matter.
                        if (selectedList.get(i).getFileName().endsWith(".mp3"))
                            destinationPath = fileName + "_" + currentDate + ".mp3";
                        else if (selectedList.get(i).getFileName().endsWith(".wav"))
                            destinationPath = fileName + "_" + currentDate + ".wav";
                        else if (selectedList.get(i).getFileName().endsWith(".wma"))
                            destinationPath = fileName + "_" + currentDate + ".wma";
                        else if (selectedList.get(i).getFileName().endsWith(".aac"))
                            destinationPath = fileName + "_" + currentDate + ".aac";
                        else if (selectedList.get(i).getFileName().endsWith(".m4a"))
                            destinationPath = fileName + "_" + currentDate + ".m4a";
                        else if (selectedList.get(i).getFileName().endsWith(".ogg"))
                            destinationPath = fileName + "_" + currentDate + ".ogg";
                        else if (selectedList.get(i).getFileName().endsWith(".amr"))
                            destinationPath = fileName + "_" + currentDate + ".amr";

                        // The destination is the Audio subfolder under Constant.folderPath, named
                        // by the stamped file name.
                        File destinationFile = new File(Constant.folderPath + "/Audio/", destinationPath);

                        // The row is written, and the source deleted, only once moveFile
                        // succeeded, so a failed move keeps the source and leaves no row.
                        try {
                            Constant.moveFile(new File(srcPath), destinationFile);
                            db.insertHideItem(srcPath, destinationFile.getAbsolutePath());
                            new File(srcPath).delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // With floatingClick, HideItemActivity is opened on the Audio folder before
                    // this screen closes.
                    if (floatingClick) {
                        startActivity(new Intent(getApplicationContext(), HideItemActivity.class).putExtra("selectedFolderPath", Constant.folderPath + "/Audio"));
                    }
                    // If selection mode is still on, onBackPressed only clears it, so finish is
                    // what closes the screen in that case.
                    onBackPressed();
                    finish();

                } else {
                    Toast.makeText(AudioActivity.this, getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());

    }

    /**
     * Depth-first scan that appends matching files in listFiles order. A null from listFiles, as
     * for an unreadable directory, skips that directory. Matching is case-sensitive, so ".MP3" is
     * not listed.
     */
    public void getDocList(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getDocList(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".mp3") || listFile[i].getName().endsWith(".wav")
                            || listFile[i].getName().endsWith(".wma") || listFile[i].getName().endsWith(".aac")
                            || listFile[i].getName().endsWith(".m4a") || listFile[i].getName().endsWith(".amr")
                            || listFile[i].getName().endsWith(".ogg")) {
                        DocModel docModel = new DocModel(listFile[i].getName(), listFile[i].getAbsolutePath());
                        docList.add(docModel);
                    }
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it also leaves selection mode before leaving the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With selection active, back clears the adapter's selection and redraws instead of
        // leaving. This relies on adapter already being set.
        if (selected) {
            selected = false;
            AudioListAdapter.clearSelection();
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // ShakeClose resumes before super.onResume and pauses after super.onPause, matching
        // AlbumActivity.
        ShakeClose.resume();
        super.onResume();
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }
}
