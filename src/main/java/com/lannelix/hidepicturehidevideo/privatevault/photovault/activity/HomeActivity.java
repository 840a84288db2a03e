/*
 * Serves as the vault's home screen: it creates five fixed folders (Photo, Video, Audio, File,
 * Note) under the app's private files directory, shows them and any user folders in a two-column
 * grid, and offers a floating menu for adding folders or picking photos, videos, audio and files.
 * When started with "getMedia", it also takes in items passed by the caller. Documents and audio
 * from "docList" are moved at once into File or Audio. Otherwise the user picks a target folder
 * for "selectedMedia", which the static hideList then moves there. Each move is recorded in
 * DatabaseHelper with the source and destination paths. folderArray is rebuilt by getFolderList
 * and feeds the grid, whose click positions index it; clickView carries the tapped menu choice
 * across a permission request; and GalleryActivity.selectedPath carries choices out of the pick
 * dialogs.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter.HomeFolderAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.DatabaseHelper;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.HideList;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.pattern.ContextUtils;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeFolderAdapter.OnItemClickListener, View.OnClickListener
{
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so only this request
     * opens the screen chosen from the menu or loads the grid.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 101;

    /**
     * Views looked up once in onCreate; navset wires toolbar, drawer and navigation view again on
     * every resume.
     */
    Toolbar toolbar;
    DrawerLayout myDrawer;
    ActionBarDrawerToggle myToggleListener;
    NavigationView  myNavigation;
    RecyclerView recycler;
    HomeFolderAdapter adapter;
    DatabaseHelper db;
    /**
     * Each menu entry is a LinearLayout that holds a small FAB and its label; the layout, not the
     * FAB, receives the click.
     */
    LinearLayout addFolderFabLayout, photoFabLayout,videoFabLayout,audioFabLayout,
            fileFabLayout;
    View fabBGLayout;
    /**
     * True while the menu is expanded; read by the fab toggle, onBackPressed and the
     * end-of-animation listener set in closeFABMenu.
     */
    boolean isFABOpen = false;

    FloatingActionButton addFolderFab,photoFab,videoFab,audioFab,fileFab,fab;
    File videoFolder,photoFolder,filesFolder,notesFolder,audioFolder;
    /**
     * Set from the launching intent; when false, onCreate skips all handling of incoming items.
     */
    boolean getMedia;

    /**
     * onCreate replaces this list with the "selectedMedia" extra, which is null when the intent
     * lacks it; the hideList(String) overload passes whatever it holds.
     */
    ArrayList<String> selectedMedia=new ArrayList<>();
    /**
     * Replaced in onCreate by the "docList" extra, null when absent; paths of documents and audio
     * to move at startup.
     */
    ArrayList<String> docList=new ArrayList<>();
    /**
     * Folder paths in grid order, rebuilt by getFolderList; onItemClick reads
     * folderArray.get(pos), so it must match what the adapter shows.
     */
    ArrayList<String> folderArray=new ArrayList<>();
    TextView bottomText,fabTxtAddFolder,fabTxtAudio,fabTxtVideo,fabTxtPhoto,fabTxtFile;
    /**
     * Records which menu entry asked for storage permission: 1 photo, 2 video, 3 file, 4 audio, 0
     * before any tap. onRequestPermissionsResult branches on it.
     */
    int clickView=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The night mode is chosen before super.onCreate, so the activity is created with the
        // stored dark-mode setting.
        if (InitApplication.isDarkModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ActivityManager activityManager = (ActivityManager) ContextUtils.getContext().getSystemService(ACTIVITY_SERVICE);

        boolean isInLockTaskMode;

        // From API 23 only LOCK_TASK_MODE_LOCKED counts, so a screen that is only pinned still
        // opens. On API 21 and 22 isInLockTaskMode covers any lock task mode, and older versions
        // never count as locked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isInLockTaskMode = activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isInLockTaskMode = activityManager.isInLockTaskMode();

        } else {
            isInLockTaskMode = false;
        }
        if (isInLockTaskMode) {
            // finish only asks for the activity to close; the rest of onCreate still runs,
            // including folder creation and the handling of incoming items.
            finish();
        }

        // Locale comes from the stored "language" preference, with "en" when none is saved;
        // onResume applies it again.
        Constant.setLocale(HomeActivity.this, Pref.getStringValue(getApplicationContext(),
                "language", "en"));

        toolbar = findViewById(R.id.toolbar);
        myDrawer = findViewById(R.id.drawer);
        myNavigation = findViewById(R.id.navigation);
        recycler = findViewById(R.id.recycler);
        addFolderFabLayout = findViewById(R.id.add_folder_fabLayout);
        photoFabLayout = findViewById(R.id.photo_fabLayout);
        videoFabLayout = findViewById(R.id.video_fabLayout);
        audioFabLayout = findViewById(R.id.audio_fabLayout);
        fileFabLayout = findViewById(R.id.file_fabLayout);

        addFolderFab = findViewById(R.id.add_folder_fab);
        photoFab = findViewById(R.id.photo_fab);
        videoFab = findViewById(R.id.video_fab);
        audioFab = findViewById(R.id.audio_fab);
        fileFab = findViewById(R.id.file_fab);
        fab = findViewById(R.id.fab);
        fabBGLayout =findViewById(R.id.fabBGLayout);
        bottomText =findViewById(R.id.bottom_text);

        fabTxtAddFolder=findViewById(R.id.fab_txt_add_folder);
        fabTxtAudio=findViewById(R.id.fab_txt_audio);
        fabTxtVideo=findViewById(R.id.fab_txt_video);
        fabTxtPhoto=findViewById(R.id.fab_txt_photo);
        fabTxtFile=findViewById(R.id.fab_txt_file);

        // A single listener serves the main fab, the dim background and all five menu entries;
        // onClick tells them apart by view id.
        fab.setOnClickListener(this);
        fabBGLayout.setOnClickListener(this);
        addFolderFabLayout.setOnClickListener(this);
        photoFabLayout.setOnClickListener(this);
        videoFabLayout.setOnClickListener(this);
        audioFabLayout.setOnClickListener(this);
        fileFabLayout.setOnClickListener(this);
        getMedia = getIntent().getBooleanExtra("getMedia",false);

        // Both lists come from the caller; when an extra is absent the field becomes null, which
        // the docList branch checks before use.
        selectedMedia=getIntent().getStringArrayListExtra("selectedMedia");
        docList=getIntent().getStringArrayListExtra("docList");

        db = new DatabaseHelper(this);
        // Set here, before any folder below is built from it; all paths in this screen are made
        // under this directory.
        Constant.folderPath = getFilesDir() + "/hideFolders";

        // The main folder is made first because File.mkdir creates only the last path segment. If
        // hideFolders were missing, none of the five subfolders could be made.
        File mainFolder = new File(Constant.folderPath);
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        videoFolder = new File(Constant.folderPath + "/Video");
        if (!videoFolder.exists()) {
            videoFolder.mkdir();
        }
        photoFolder = new File(Constant.folderPath + "/Photo");
        if (!photoFolder.exists()) {
            photoFolder.mkdir();
        }
        filesFolder = new File(Constant.folderPath + "/File");
        if (!filesFolder.exists()) {
            filesFolder.mkdir();
        }
        notesFolder = new File(Constant.folderPath + "/Note");
        if (!notesFolder.exists()) {
            notesFolder.mkdir();
        }
        audioFolder = new File(Constant.folderPath + "/Audio");
        if (!audioFolder.exists()) {
            audioFolder.mkdir();
        }

        // Fixed text; it is not read from the package or build.
        bottomText.setText("1.0");


        // Fills folderArray from the folders made above. The grid itself is built later, in
        // loadFolder, once onResume finds storage permission granted.
        getFolderList();

        if (getMedia){

            // A non-empty docList takes the document and audio path. Otherwise, including when
            // docList is null, the folder dialog below asks where selectedMedia should go.
            if (docList!=null && docList.size()>0){

                // Entries are handled one by one in list order. Each one is moved, recorded and
                // announced on its own, so an earlier success stands even if a later entry fails.
                for(int i=0;i<docList.size(); i++){

                    // The type is picked by a case-insensitive substring test on the whole path.
                    // The renaming below tests the file name's suffix, in any case, and newPath
                    // stays "" when no suffix there matches.
                    if (docList.get(i).toLowerCase().contains(".pdf")
                            || docList.get(i).toLowerCase().contains(".docx")
                            || docList.get(i).toLowerCase().contains(".doc")
                            || docList.get(i).toLowerCase().contains(".xlsx")
                            || docList.get(i).toLowerCase().contains(".xls")
                            || docList.get(i).toLowerCase().contains(".txt")
                            || docList.get(i).toLowerCase().contains(".pptx")
                            || docList.get(i).toLowerCase().contains(".ppt")){

                        // Stays empty when the file name carries none of the suffixes tested
                        // below, even though the whole path passed the contains test above.
                        String newPath="";

                        File from = new File(docList.get(i));

                        String fullName = from.getName();
                        // The base name is everything before the last dot, so "report.v2.pdf"
                        // keeps "report.v2".
                        String baseName=fullName.substring(0, fullName.lastIndexOf("."));
                        // The pattern yields 17 digits: 4 for the year, 2 each for month, day,
                        // 12-hour hour, minute and second, then 3 for milliseconds. It makes each
                        // new name differ from the source name and from earlier copies.
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                        String stamp = dateFormat.format(new Date());
                        // Suffixes are tested on the lowercased name, while the base name keeps
                        // its case. "Notes.DOCX" becomes "Notes_" plus the stamp plus ".doc".
                        // Likewise ".xls" becomes ".xlsx" and ".pptx" becomes ".ppt", while ".pdf"
                        // and ".txt" stay the same.
                        if (fullName.toLowerCase().endsWith(".pdf")) {
                            newPath = baseName + "_" + stamp + ".pdf";
                        }else if (fullName.toLowerCase().endsWith(".docx") || fullName.toLowerCase().endsWith(".doc")) {
                            newPath = baseName + "_" + stamp + ".doc";
                        } else if (fullName.toLowerCase().endsWith(".xlsx") || fullName.toLowerCase().endsWith(".xls")) {
                            newPath = baseName + "_" + stamp + ".xlsx";
                        } else if (fullName.toLowerCase().endsWith(".txt")) {
                            newPath = baseName + "_" + stamp + ".txt";
                        } else if (fullName.toLowerCase().endsWith(".pptx") || fullName.toLowerCase().endsWith(".ppt")) {
                            newPath = baseName + "_" + stamp + ".ppt";
                        }


                        // The file lands in the fixed File folder, which onCreate made above,
                        // named by the newPath chosen just before.
                        File destFile = new File(Constant.folderPath + "/File/", newPath);

                        // The record is written, and the source deleted, only once moveFile
                        // succeeded, so a failed move keeps the source and leaves no record.
                        try {
                            Constant.moveFile(from, destFile);
                            db.insertHideItem(from.getAbsolutePath(), destFile.getAbsolutePath());
                            Toast.makeText(this, getResources().getString(R.string.save_file_msg), Toast.LENGTH_SHORT).show();
                            from.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The media scanner is asked to rescan the source path, so the media index
                        // can update for a file that may now be gone. The broadcast is sent
                        // whether or not the move succeeded.
                        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scan.setData(Uri.fromFile(from));
                        sendBroadcast(scan);


                    }else if (docList.get(i).toLowerCase().contains(".mp3")
                            || docList.get(i).toLowerCase().contains(".aac")
                            || docList.get(i).toLowerCase().contains(".wav")
                            || docList.get(i).toLowerCase().contains(".wma")
                            || docList.get(i).toLowerCase().contains(".m4a")
                            || docList.get(i).toLowerCase().contains(".ogg")
                            || docList.get(i).toLowerCase().contains(".amr")){

                        // Audio keeps its own suffix: unlike documents, no two suffixes are
                        // merged. "Song.M4A" becomes "Song_" plus the stamp plus ".m4a".
                        String newPath="";

                        File from = new File(docList.get(i));

                        String fullName = from.getName();
                        String baseName=fullName.substring(0, fullName.lastIndexOf("."));
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
                        String stamp = dateFormat.format(new Date());
                        if (fullName.toLowerCase().endsWith(".mp3")) {
                            newPath = baseName + "_" + stamp + ".mp3";
                        }else if (fullName.toLowerCase().endsWith(".wav")) {
                            newPath = baseName + "_" + stamp + ".wav";
                        } else if (fullName.toLowerCase().endsWith(".wma")) {
                            newPath = baseName + "_" + stamp + ".wma";
                        } else if (fullName.toLowerCase().endsWith(".aac")) {
                            newPath = baseName + "_" + stamp + ".aac";
                        } else if (fullName.toLowerCase().endsWith(".m4a")) {
                            newPath = baseName + "_" + stamp + ".m4a";
                        } else if (fullName.toLowerCase().endsWith(".ogg")) {
                            newPath = baseName + "_" + stamp + ".ogg";
                        }else if (fullName.toLowerCase().endsWith(".amr")) {
                            newPath = baseName + "_" + stamp + ".amr";
                        }


                        // Audio goes to the fixed Audio folder; the record, toast and source
                        // deletion below follow the same move-first order as documents.
                        File destFile = new File(Constant.folderPath + "/Audio/", newPath);

                        try {
                            Constant.moveFile(from, destFile);
                            db.insertHideItem(from.getAbsolutePath(), destFile.getAbsolutePath());
                            Toast.makeText(this, getResources().getString(R.string.save_audio_msg), Toast.LENGTH_SHORT).show();
                            from.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scan.setData(Uri.fromFile(from));
                        sendBroadcast(scan);

                    }else {
                        // An entry matching neither list returns from onCreate at once. Later
                        // entries in docList are not processed, and ShakeClose.sensorCreate at the
                        // end of onCreate is not reached.
                        return;
                    }


                }
            }else {

                // A folder-choice dialog for the incoming photos and videos. It stays open until
                // OK succeeds or Cancel is tapped.
                final Dialog dialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                View view = getLayoutInflater().inflate(R.layout.dialog_select_folder, null);
                view.setBackgroundDrawable(new BitmapDrawable());
                dialog.setContentView(view);

                TextView title = view.findViewById(R.id.title);
                title.setText(getResources().getString(R.string.select_folder_dialog_title));

                RecyclerView listView = view.findViewById(R.id.recycler);
                // Only direct children of hideFolders are listed, in the order listFiles returns
                // them, which File does not define.
                File[] files = new File(Constant.folderPath).listFiles();
                ArrayList<String> flist=new ArrayList<>();
                // The first entry is a marker rather than a path; the OK handler spots it with
                // endsWith("Add Folder") and offers a new folder instead of a move.
                flist.add("Add Folder");
                for (File file : files) {
                    // Only Photo, Video and custom folders are offered. The test matches the
                    // fixed folders' own names, so a custom folder whose name contains "File",
                    // "Note" or "Audio" is offered too.
                    if (!file.getPath().endsWith("/File") && !file.getPath().endsWith("/Note") && !file.getPath().endsWith("/Audio")) {
                        flist.add(file.getPath());
                    }

                }
                // The list shows folder paths, and the choice is read back from
                // GalleryActivity.selectedPath rather than from this adapter.
                GalleryActivity.FolderAdapter adapter = new GalleryActivity.FolderAdapter(HomeActivity.this,flist );
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(HomeActivity.this,1);
                listView.setLayoutManager(layoutManager);
                listView.setAdapter(adapter);

                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // An empty selectedPath leads to a toast and leaves the dialog open.
                        if (!GalleryActivity.selectedPath.equals("")) {

                            if (GalleryActivity.selectedPath.endsWith("Add Folder")) {
                                final Dialog addFolderDialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_folder_name, null);
                                dialogView.setBackgroundDrawable(new BitmapDrawable());
                                final EditText edtFolder = dialogView.findViewById(R.id.edt_folder);
                                TextView title = dialogView.findViewById(R.id.title);
                                title.setText(getResources().getString(R.string.new_folder));
                                addFolderDialog.setContentView(dialogView);
                                dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!edtFolder.getText().toString().equals("")) {
                                            addFolderDialog.dismiss();

                                            String folderName = edtFolder.getText().toString();
                                            // The typed name is appended to folderPath as given,
                                            // so the new folder is a direct child of hideFolders.
                                            File file = new File(Constant.folderPath + "/" + folderName);
                                            // When a folder by that name exists, only a toast
                                            // shows: nothing is moved and HideItemActivity is not
                                            // opened.
                                            if (file.exists()) {
                                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.file_already_exists), Toast.LENGTH_SHORT).show();
                                            } else {
                                                file.mkdir();
                                                // Items are moved into the new folder before
                                                // HideItemActivity is opened on it, so that screen
                                                // can show them.
                                                hideList(file.getAbsolutePath());
                                                startActivity(new Intent(getApplicationContext(), HideItemActivity.class).
                                                        putExtra("selectedFolderPath", file.getAbsolutePath()));

                                            }
                                        } else {
                                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_enter_folderName), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addFolderDialog.dismiss();
                                    }
                                });
                                addFolderDialog.show();

                            }else{

                                // An existing folder was picked: selectedMedia is moved there,
                                // then that folder opens in HideItemActivity.
                                hideList(GalleryActivity.selectedPath);
                                startActivity(new Intent(getApplicationContext(), HideItemActivity.class).
                                        putExtra("selectedFolderPath",GalleryActivity.selectedPath));

                            }
                            // The pick dialog closes in both branches, even while the new-folder
                            // dialog it opened is still on screen.
                            dialog.dismiss();

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        }

        // Sets up the shake sensor once per creation; onResume calls ShakeClose.resume and onPause
        // calls ShakeClose.pause.
        ShakeClose.sensorCreate(getApplicationContext());
    }

    /**
     * Rebuilds folderArray with the five fixed folders first, in this order, then every other
     * entry under folderPath. The positions passed to onItemClick index this list.
     */
    void getFolderList() {
        // Clearing first lets this run on every resume and after each add, rename or delete
        // without listing folders twice.
        folderArray.clear();
        folderArray.add(photoFolder.getPath());
        folderArray.add(videoFolder.getPath());
        folderArray.add(audioFolder.getPath());
        folderArray.add(filesFolder.getPath());
        folderArray.add(notesFolder.getPath());

        // listFiles returns null when the directory is missing or cannot be read; the check then
        // leaves only the five fixed folders.
        File[] files = new File(Constant.folderPath).listFiles();
        if (files != null) {
            for (File folder : files) {
                // The fixed folders, matched by their own names, are not added a second time. A
                // custom folder named "My Photos" is listed.
                if (!folder.getPath().endsWith("/Video") && !folder.getPath().endsWith("/Photo") && !folder.getPath().endsWith("/File")
                        && !folder.getPath().endsWith("/Note") && !folder.getPath().endsWith("/Audio")) {
                    folderArray.add(folder.getPath());
                }

            }
        }
    }

    @Override
    public void onClick(View view) {

        // Ids come from the layout set in onCreate, and every clickable view there registered this
        // activity as its listener.
        switch (view.getId()){

            case R.id.add_folder_fabLayout:
                // The menu is collapsed before the dialog opens, so the dim background is gone
                // behind it.
                closeFABMenu();
                final Dialog addFolderDialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_folder_name, null);
                dialogView.setBackgroundDrawable(new BitmapDrawable());
                final EditText edtFolder = dialogView.findViewById(R.id.edt_folder);
                TextView title = dialogView.findViewById(R.id.title);
                title.setText(getResources().getString(R.string.new_folder));
                addFolderDialog.setContentView(dialogView);
                dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!edtFolder.getText().toString().equals("")) {
                            addFolderDialog.dismiss();

                            String folderName = edtFolder.getText().toString();
                            // The name is taken as typed and placed directly under folderPath; an
                            // existing entry of that name leads to a toast, not an error.
                            File file = new File(Constant.folderPath + "/" + folderName);
                            if (!file.exists()) {
                                file.mkdir();
                            } else {
                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.file_already_exists), Toast.LENGTH_SHORT).show();
                            }
                            // The grid is refreshed even when the folder already existed, which
                            // costs a rebuild but leaves the list unchanged.
                            getFolderList();
                            adapter.newList(folderArray);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.please_enter_folderName), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFolderDialog.dismiss();
                    }
                });
                addFolderDialog.show();

                break;


            case R.id.photo_fabLayout:
                // clickView is set before the permission check, so a grant that arrives later
                // still opens this same screen.
                clickView=1;
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    closeFABMenu();
                    // The "floatingClick" extra tells AlbumActivity it was started from this menu;
                    // photo and video both open AlbumActivity with this same extra.
                    Intent intent = new Intent(getApplicationContext(), AlbumActivity.class);
                    intent.putExtra("floatingClick",true);
                    startActivity(intent);
                } else {
                    // Without both storage permissions the menu stays open;
                    // onRequestPermissionsResult later closes it and starts the screen chosen by
                    // clickView.
                    requestStoragePermission();
                }
                break;


            case R.id.video_fabLayout:
                clickView=2;
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    closeFABMenu();
                    startActivity(new Intent(getApplicationContext(), AlbumActivity.class).putExtra("floatingClick",true));
                } else {
                    requestStoragePermission();
                }

                break;


            case R.id.audio_fabLayout:
                // Audio uses 4 and file uses 3, matching the branches in
                // onRequestPermissionsResult rather than the order of the cases here.
                clickView=4;
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    closeFABMenu();
                    startActivity(new Intent(getApplicationContext(), AudioActivity.class).putExtra("floatingClick",true));
                } else {
                    requestStoragePermission();
                }
                break;


            case R.id.file_fabLayout:
                clickView=3;
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    closeFABMenu();
                    startActivity(new Intent(getApplicationContext(), FilesActivity.class).putExtra("floatingClick",true));
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.fab:



                // The main fab toggles the menu; isFABOpen always tracks which of showFABMenu and
                // closeFABMenu ran last.
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }

                break;

            case R.id.fabBGLayout:

                // Tapping the dim layer behind the menu only collapses it.
                closeFABMenu();

                break;
        }

    }


    @Override
    protected void onResume()
    {

        // Resumes the shake sensor paused in onPause before any other work.
        ShakeClose.resume();

        // Menu labels are read again on every resume, so a language change made in another screen
        // shows up on return.
        fabTxtAddFolder.setText(getResources().getString(R.string.folder_title));
        fabTxtAudio.setText(getResources().getString(R.string.audio));
        fabTxtVideo.setText(getResources().getString(R.string.video));
        fabTxtPhoto.setText(getResources().getString(R.string.photo));
        fabTxtFile.setText(getResources().getString(R.string.file));

        // The folder list is rebuilt before the permission check. Without permission the grid
        // keeps its old adapter, or none, and only requestStoragePermission runs.
        getFolderList();

        // The toolbar, drawer toggle and drawer labels are built again, picking up the current
        // locale.
        navset();

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // loadFolder calls getFolderList again and builds a new adapter, so each resume with
            // permission shows a fresh grid.
            loadFolder();
        } else {
            requestStoragePermission();
        }
        Constant.setLocale(HomeActivity.this, Pref.getStringValue(getApplicationContext(),
                "language", "en"));
        // super.onResume runs last, after this screen's own setup.
        super.onResume();
    }

    /**
     * Everything is made visible before the slide, or the entries would move while still hidden.
     */
    private void showFABMenu() {
        isFABOpen = true;
        addFolderFabLayout.setVisibility(View.VISIBLE);
        fileFabLayout.setVisibility(View.VISIBLE);
        photoFabLayout.setVisibility(View.VISIBLE);
        videoFabLayout.setVisibility(View.VISIBLE);
        audioFabLayout.setVisibility(View.VISIBLE);
        fabBGLayout.setVisibility(View.VISIBLE);

        // rotationBy adds 45 degrees to the current angle, while closeFABMenu sets an absolute 0,
        // so repeated open and close keeps the icon at 0 or 45.
        fab.animate().rotationBy(45);
        // The entries rise by growing steps, with add folder nearest the fab, then file, audio,
        // video, and photo at the top.
        addFolderFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_60));
        fileFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_110));
        audioFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_160));
        videoFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_210));
        photoFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_260));
    }

    /**
     * The flag is cleared first, so the end-of-animation listener below sees the menu as closed.
     */
    private void closeFABMenu() {
        isFABOpen = false;

        // The dim background hides at once, while the entries stay visible until their slide back
        // ends.
        fabBGLayout.setVisibility(View.GONE);
        fab.animate().rotation(0);
        addFolderFabLayout.animate().translationY(0);
        fileFabLayout.animate().translationY(0);
        photoFabLayout.animate().translationY(0);
        videoFabLayout.animate().translationY(0);
        audioFabLayout.animate().translationY(0);

        // The listener stays attached to this view's animator, so it also fires when a later
        // opening slide ends; the isFABOpen check then keeps the entries visible. If the menu is
        // reopened mid-slide, nothing is hidden.
        videoFabLayout.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFABOpen) {
                    addFolderFabLayout.setVisibility(View.GONE);
                    fileFabLayout.setVisibility(View.GONE);
                    photoFabLayout.setVisibility(View.GONE);
                    videoFabLayout.setVisibility(View.GONE);
                    audioFabLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /*
    File Folder load function
     */
    public void loadFolder() {
        // The folder list is rebuilt here, so callers need not call getFolderList first.
        getFolderList();
        // The adapter gets this activity as its click listener, so taps on a folder reach
        // onItemClick with that folder's position in folderArray.
        adapter = new HomeFolderAdapter(this, folderArray, this);

        // A two-column grid; the same folderArray object stays bound to the adapter, which later
        // refreshes receive through newList.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    /*
     Requests storage read and write permissions
     */
    private void requestStoragePermission() {
        // On versions below JELLY_BEAN no request is made, and onRequestPermissionsResult is never
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    /*
    Handles the storage permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is not read, so after this request returns the chosen screen opens whatever
        // the answer. clickView keeps its last value, so only while it is still 0 does a result
        // load the folder grid.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (clickView==1){
                // The menu is closed here as well, because onClick leaves it open while the
                // permission is being asked.
                closeFABMenu();
                Intent intent = new Intent(getApplicationContext(), AlbumActivity.class);
                intent.putExtra("floatingClick",true);
                startActivity(intent);

            }else if (clickView==2){
                closeFABMenu();
                startActivity(new Intent(getApplicationContext(), AlbumActivity.class).putExtra("floatingClick",true));

            }else if (clickView==3){
                closeFABMenu();
                startActivity(new Intent(getApplicationContext(), FilesActivity.class).putExtra("floatingClick",true));

            }else if (clickView==4){
                closeFABMenu();
                startActivity(new Intent(getApplicationContext(), AudioActivity.class).putExtra("floatingClick",true));

            }else {
                // Reached when no menu entry was tapped yet, as when onResume asked for
                // permission.
                loadFolder();
            }

        } else {
            // Any other request code only shows a toast.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
        }
    }


    /*
    Navigation set function
     */
    public void navset()
    {

        // The post runs after this method returns, so the custom icon is set after syncState,
        // which would otherwise install the toggle's own icon.
        toolbar.post(new Runnable() {
            public void run() {
                toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.navigation_menu, null));
            }
        });
        // The toggle of the last resume is taken off before the new one is added.
        if (myToggleListener != null) {
            myDrawer.removeDrawerListener(myToggleListener);
        }
        // The new toggle uses the drawer_open and drawer_close strings as accessibility
        // descriptions and is registered on the drawer before syncState.
        myToggleListener = new ActionBarDrawerToggle(
                this, myDrawer, R.string.drawer_open, R.string.drawer_close);
        myDrawer.addDrawerListener(myToggleListener);
        // The toolbar becomes the action bar before getSupportActionBar is used below, which would
        // otherwise have no bar to return.
        setSupportActionBar(toolbar);
        myToggleListener.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // A null tint list lets drawer icons keep their own colours.
        myNavigation.setItemIconTintList(null);
        myNavigation.setNavigationItemSelectedListener(this);

        // Menu titles are set in code, so a changed locale shows on resume.
        myNavigation.getMenu().findItem(R.id.nav_setting).setTitle(getString(R.string.setting));
        myNavigation.getMenu().findItem(R.id.nav_share).setTitle(getString(R.string.share));
        myNavigation.getMenu().findItem(R.id.nav_rate_us).setTitle(getString(R.string.rate_us));
        myNavigation.getMenu().findItem(R.id.nav_about_us).setTitle(getString(R.string.contact_us));
        myNavigation.getMenu().findItem(R.id.nav_privacy).setTitle(getString(R.string.privacy_policy));

    }


    /*
    Navigation item select function
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        // Each handled item closes the drawer first and returns true; unknown items return false,
        // so the view does not mark them selected.
        switch (menuItem.getItemId()) {
            case R.id.nav_setting:
                myDrawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(getApplicationContext(),SettingActivity.class));
                return true;
            case R.id.nav_privacy:
                myDrawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(getApplicationContext(),PrivacyActivity.class));
                return true;
            case R.id.nav_rate_us:
                myDrawer.closeDrawer(GravityCompat.START);
                // The store app is tried first through the market scheme; when no app handles it,
                // the web store page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            case R.id.nav_share:
                myDrawer.closeDrawer(GravityCompat.START);
                // Shares the store link to this package as plain text through the system share
                // sheet.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;

            case R.id.nav_about_us:
                myDrawer.closeDrawer(GravityCompat.START);
                // A mailto intent with the app name as subject and an empty body.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@vault-app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    // The chooser lets the user pick a mail app; when none can take it, a toast
                    // says so.
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, getResources().getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The drawer toggle handles the toolbar's navigation button first; other items go to the
        // superclass.
        if (myToggleListener.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /*
    Opens a folder, or offers rename and delete for a custom folder
     */
    @Override
    public void onItemClick(int type, int pos) {

        // Type 1 opens the folder at pos in HideItemActivity; type 2 offers rename and delete. Any
        // other type does nothing.
        if (type==1) {
                Intent intent = new Intent(getApplicationContext(), HideItemActivity.class);
                intent.putExtra("selectedFolderPath", folderArray.get(pos));
                startActivity(intent);

        }else if (type==2){

            // Uses the same name rule as getFolderList, so only the fixed folders get no menu.
            if (!folderArray.get(pos).endsWith("/Video") && !folderArray.get(pos).endsWith("/Photo")
                    && !folderArray.get(pos).endsWith("/Audio") && !folderArray.get(pos).endsWith("/File")
                    && !folderArray.get(pos).endsWith("/Note")){

                // The pick-folder layout is reused as a two-entry menu titled with the folder's
                // name.
                final Dialog dialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                View view = getLayoutInflater().inflate(R.layout.dialog_select_folder, null);
                view.setBackgroundDrawable(new BitmapDrawable());
                dialog.setContentView(view);

                TextView title = view.findViewById(R.id.title);
                title.setText(new File(folderArray.get(pos)).getName());

                RecyclerView listView = view.findViewById(R.id.recycler);
                ArrayList<String> flist=new ArrayList<>();
                // The two entries are localized strings, and the OK handler compares selectedPath
                // against those same strings. The comparison holds only while the locale is the
                // same as when the list was built.
                flist.add(getResources().getString(R.string.rename));
                flist.add(getResources().getString(R.string.delete));
                GalleryActivity.FolderAdapter adapter = new GalleryActivity.FolderAdapter(HomeActivity.this,flist );
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(HomeActivity.this,1);
                listView.setLayoutManager(layoutManager);
                listView.setAdapter(adapter);

                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (!GalleryActivity.selectedPath.equals("")) {

                            if (GalleryActivity.selectedPath.endsWith(getResources().getString(R.string.rename))){
                                dialog.dismiss();
                                final Dialog addFolderDialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_folder_name, null);
                                dialogView.setBackgroundDrawable(new BitmapDrawable());
                                final EditText edtFolder = dialogView.findViewById(R.id.edt_folder);
                                // The field starts with the current name; OK with that name
                                // unchanged shows folder_exists_msg and keeps the dialog open.
                                edtFolder.setText(new File(folderArray.get(pos)).getName());
                                TextView title = dialogView.findViewById(R.id.title);
                                title.setText(getResources().getString(R.string.rename));
                                addFolderDialog.setContentView(dialogView);
                                dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!edtFolder.getText().toString().equals(new File(folderArray.get(pos)).getName())) {
                                            String folderName = edtFolder.getText().toString();
                                            // The new name is resolved under folderPath, so even a
                                            // folder not directly inside hideFolders is renamed
                                            // into it.
                                            File file = new File(Constant.folderPath + "/" + folderName);
                                            if (!file.exists()) {
                                                file.mkdir();
                                            }

                                            File oldFolder = new File(folderArray.get(pos));
                                            File[] mediaList=oldFolder.listFiles();
                                            for (File media:mediaList) {

                                                // The record is fetched by the item's current path
                                                // before the rename moves it; once moved, that path
                                                // no longer names the file.
                                                HideList hideList = db.getSingleHideList(media.getAbsolutePath());
                                                media.getParentFile().renameTo(file);
                                                // A record follows only once the rename has
                                                // taken its file there; an item without a record
                                                // moves as it is.
                                                if (hideList != null && !oldFolder.exists()) {
                                                    // The record's hide path is rebuilt from the new
                                                    // folder and the item's name. "Trip/a.jpg" renamed
                                                    // to Holiday gets hide path ".../Holiday/a.jpg".
                                                    hideList.setHidePath(file + "/" + media.getName());
                                                    db.updateHideItem(hideList);
                                                }


                                            }
                                            // An empty folder gives the loop no items, so the
                                            // rename happens here. After a rename in the loop,
                                            // this call finds no source and leaves things as they
                                            // are.
                                            oldFolder.renameTo(file);
                                            // A folder that already holds items takes no rename.
                                            if (oldFolder.exists()) {
                                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.file_already_exists), Toast.LENGTH_SHORT).show();
                                            }
                                            // The grid shows the new name without waiting for the
                                            // next resume.
                                            getFolderList();
                                            HomeActivity.this.adapter.newList(folderArray);
                                            HomeActivity.this.adapter.notifyDataSetChanged();

                                            addFolderDialog.dismiss();
                                        }else {
                                            Toast.makeText(HomeActivity.this, getResources().getString(R.string.folder_exists_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addFolderDialog.dismiss();
                                    }
                                });
                                addFolderDialog.show();
                            }else if (GalleryActivity.selectedPath.endsWith(getResources().getString(R.string.delete))){
                                // The menu closes before the confirmation dialog opens.
                                dialog.dismiss();
                                final Dialog deleteDialog = new Dialog(HomeActivity.this,R.style.CustomDialog);
                                View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
                                view.setBackgroundDrawable(new BitmapDrawable());
                                deleteDialog.setContentView(view);
                                TextView msg = view.findViewById(R.id.msg);
                                // The prompt joins delete_msg, the folder's name and " file?".
                                msg.setText(getString(R.string.delete_msg)+ " " + new File(folderArray.get(pos)).getName() + " file?");

                                view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (folderArray!=null) {
                                            if (folderArray.size() > 0) {
                                                // The loop matches only the selected entry. Its
                                                // items and their records go first, as
                                                // File.delete removes a directory only when it is
                                                // empty.
                                                for (String folder : folderArray) {
                                                    if (folder.equals(folderArray.get(pos))) {
                                                        // Each item is deleted, then its record is removed
                                                        // by the same path. Items in subfolders are not
                                                        // descended into.
                                                        for (File item : new File(folder).listFiles()) {
                                                            item.delete();
                                                            db.deleteHideItem(item.getAbsolutePath());
                                                        }
                                                        // The folder's own path is also passed to
                                                        // deleteHideItem, clearing any record kept under it.
                                                        new File(folder).delete();
                                                        db.deleteHideItem(folder);
                                                    }
                                                }
                                                // A second delete on the same path; it acts only if
                                                // the folder still exists.
                                                new File(folderArray.get(pos)).delete();
                                            } else {
                                                new File(folderArray.get(pos)).delete();
                                            }
                                        }
                                        // The grid is refreshed whether or not the deletes
                                        // succeeded.
                                        getFolderList();
                                        HomeActivity.this.adapter.newList(folderArray);
                                        HomeActivity.this.adapter.notifyDataSetChanged();
                                        deleteDialog.dismiss();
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

                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        }
    }

    /*
    Moves the selected photos and videos into the given folder
     */

    public void hideList(String folderPath){
        // Uses the selectedMedia received from the intent, so items can only be moved when the
        // activity was started with that extra.
        hideList(this, db, selectedMedia, folderPath);
    }

    /*
    Moves the given photos and videos into the given folder; HideItemActivity adds through it too
     */
    public static void hideList(Context context, DatabaseHelper db, ArrayList<String> selectedMedia, String folderPath){
        // Each path is handled separately; one failure is logged and the loop goes on to the next.
        for (int i = 0; i <selectedMedia.size() ; i++) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Every path is decoded, videos included; BitmapFactory returns null for a file it
            // cannot decode, and the result goes to Constant.newBitmap with the file.
            Bitmap bitmap = BitmapFactory.decodeFile(selectedMedia.get(i), options);

            Bitmap upright = Constant.newBitmap(new File(selectedMedia.get(i)), bitmap);
            // The new name is only the 17-digit stamp with a suffix, so nothing of the source name
            // is kept in the vault.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
            String stamp = dateFormat.format(new Date());

            String path = selectedMedia.get(i);

            // The test is a case-sensitive substring match on the listed spellings, so ".Jpg" is
            // not matched. Every match, PNG included, is saved as a JPEG at quality 90 with a
            // ".jpg" name.
            if (path.contains(".jpg") || path.contains(".png") || path.contains(".PNG") || path.contains(".jpeg") || path.contains(".JPG") || path.contains(".JPEG") ) {
                File destFile = new File(folderPath, stamp+".jpg");

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(destFile);
                    upright.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    // The stream is flushed and closed before the record is written, so a failed
                    // close leads to the catch block rather than a record.
                    fos.flush();
                    fos.close();
                    // The record is written, and the source deleted, only after the JPEG is
                    // written and closed. A failed write is closed and removed.
                    db.insertHideItem(path, destFile.getAbsolutePath());
                    new File(path).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException ignored) {
                    }
                    destFile.delete();
                }
            }else if (path.contains(".mp4")){

                // Videos are moved as they are, keeping their ".mp4" suffix under the stamp name;
                // paths matching neither test are not moved.
                File destFile = new File(folderPath, stamp+".mp4");
                try {
                    Constant.moveFile( new File(path),destFile);
                    // The record is written, and the source deleted, only after moveFile returns
                    // without an IOException.
                    db.insertHideItem(path, destFile.getAbsolutePath());
                    new File(path).delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // A scan of the source path is broadcast for every entry, whether or not it matched a
            // type or its move succeeded.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(intent);

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with ShakeClose.resume in onResume, so the shake sensor is active only while this
        // screen is in front.
        ShakeClose.pause();
    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // Back closes the drawer first, then the menu; only with both closed does it open the
        // rating or exit dialog.
        if (myDrawer.isDrawerOpen(GravityCompat.START)) {
            myDrawer.closeDrawer(GravityCompat.START);
        }else if (isFABOpen){
            closeFABMenu();
        } else {
            // "Gallery_vault_rate" is set only by the 4- and 5-star taps, so until then every back
            // press on the bare screen shows the rating dialog.
            if (Pref.getBooleanValue(getApplicationContext(), "Gallery_vault_rate", false)) {
                exitDialog();
            } else {
                ratingDialog();
            }
        }

    }

    public void ratingDialog(){

        // A full-screen styled dialog with no title bar and a black backdrop at alpha 150 of 255,
        // about 59 percent opaque.
        final Dialog dialog = new Dialog(HomeActivity.this,R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.BLACK);
        back.setAlpha(150);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.setContentView(R.layout.rate_dialog);

        final ImageView star_1, star_2, star_3, star_4, star_5;
        final TextView rate_des, exitText;

        star_1 = dialog.findViewById(R.id.star_1);
        star_2 = dialog.findViewById(R.id.star_2);
        star_3 = dialog.findViewById(R.id.star_3);
        star_4 = dialog.findViewById(R.id.star_4);
        star_5 = dialog.findViewById(R.id.star_5);
        rate_des = dialog.findViewById(R.id.rate_des);
        exitText = dialog.findViewById(R.id.txt_exit);

        // One to three stars fill up to the tapped star and show a thank-you text; the dialog
        // stays open and the preference is unchanged.
        star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_empty_icon);
                star_3.setImageResource(R.drawable.star_empty_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rate_des.setText("Thanks for your rating");
            }
        });
        star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_empty_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rate_des.setText("Thanks for your rating");
            }
        });
        star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_empty_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                rate_des.setText("Thanks for your rating");
            }
        });
        star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_fill_icon);
                star_5.setImageResource(R.drawable.star_empty_icon);
                // Four or five stars open the store page, set the rated flag so later back presses
                // show the exit dialog, and close this dialog.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                Pref.setBooleanValue(ContextUtils.getContext(), "Gallery_vault_rate", true);
                dialog.dismiss();
            }
        });

        star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star_1.setImageResource(R.drawable.star_fill_icon);
                star_2.setImageResource(R.drawable.star_fill_icon);
                star_3.setImageResource(R.drawable.star_fill_icon);
                star_4.setImageResource(R.drawable.star_fill_icon);
                star_5.setImageResource(R.drawable.star_fill_icon);

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                Pref.setBooleanValue(ContextUtils.getContext(), "Gallery_vault_rate", true);
                dialog.dismiss();
            }
        });

        // The exit text finishes the activity even when no rating is given.
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shown on back once the rated flag is set; it uses the same style and dim backdrop as the
     * rating dialog.
     */
    private void exitDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this,R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable back = new ColorDrawable(Color.BLACK);
        back.setAlpha(150);
        dialog.getWindow().setBackgroundDrawable(back);
        dialog.setContentView(R.layout.appexit_dialog);


        RelativeLayout noLayout, yesLayout;

        yesLayout = dialog.findViewById(R.id.exit);
        // The "cancle" id is the layout's no-button; it only dismisses.
        noLayout = dialog.findViewById(R.id.cancle);

        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish, so it is not still attached to a closing
                // activity.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }
}
