/*
 * Collects the device's images and videos from the media store, groups them into folders by bucket
 * name, and shows the folders in a two-column grid. onCreate runs getImageList and then
 * getVideoList, which merge into albumFolderMap. It then copies the map's values into the public
 * static folderList and binds AlbumAdapter to it. A tap opens GalleryActivity with the tapped
 * position. When not opened with floatingClick, a result from GalleryActivity is passed on to this
 * activity's caller and this screen finishes. ShakeClose is created in onCreate and follows the
 * resume and pause lifecycle.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter.AlbumAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.AlbumFile;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.AlbumFolder;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumActivity extends AppCompatActivity implements AlbumAdapter.SetOnClickListener {

    /**
     * Points at the most recently created instance; set in onCreate.
     */
    public static AlbumActivity activity;
    /**
     * Keyed by bucket display name, so images and videos whose bucket names match end up in one
     * AlbumFolder. HashMap iteration order is unspecified, so the grid order is not the query
     * order.
     */
    Map<String, AlbumFolder> albumFolderMap = new HashMap<>();
    AlbumAdapter adapter;
    Toolbar toolbar;
    RecyclerView recycler;
    /**
     * Static and shared. It is cleared and refilled on each onCreate, and the position sent to
     * GalleryActivity indexes this list as it stands at that moment.
     */
    public static ArrayList<AlbumFolder> folderList = new ArrayList();
    boolean floatingClick;
    /**
     * Request code that onActivityResult matches to recognise GalleryActivity's reply.
     */
    int GALLERY_REQUEST = 105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so that the theme applies when the layout is
        // inflated.
        if (InitApplication.isDarkModeEnabled())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Applies the locale stored under "language", falling back to "en".
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        toolbar = findViewById(R.id.toolbar);
        recycler = findViewById(R.id.recycler);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(getResources().getString(R.string.album));

        activity = this;
        floatingClick = getIntent().getBooleanExtra("floatingClick", false);

        // Both scans fill the same map, so the order of these two calls only affects the order of
        // files within a shared folder.
        getImageList();
        getVideoList();
        // The list is static and would otherwise still hold folders from an earlier instance,
        // giving duplicates.
        folderList.clear();


        for (Map.Entry<String, AlbumFolder> entry : albumFolderMap.entrySet()) {
            folderList.add(entry.getValue());
        }
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AlbumAdapter(this, folderList, this);
        recycler.setAdapter(adapter);
        ShakeClose.sensorCreate(getApplicationContext());
    }

    /**
     * Queries external videos for ID, bucket name and file path, newest first by DATE_ADDED. Each
     * row becomes an AlbumFile that is added to its bucket's AlbumFolder, and the folder is
     * created on first sight. managedQuery ties the cursor to this activity's lifecycle.
     */
    void getVideoList() {
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED+" DESC");
        // An empty result makes moveToFirst false, so the loop is skipped and the map is left
        // unchanged.
        if (cursor.moveToFirst()) {
            do {
                int folderColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int fileColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String folderName = cursor.getString(folderColumn);
                String filePath = cursor.getString(fileColumn);
                AlbumFile albumFile = new AlbumFile();
                // The AlbumFile's name is the bucket name, not the file's own name.
                albumFile.setName(folderName);
                albumFile.setPath(filePath);
                // For example, with two videos in bucket "Camera", the first row creates and
                // stores the folder and the second row finds it and adds its file.
                AlbumFolder albumFolder = this.albumFolderMap.get(folderName);
                if (albumFolder != null) {
                    albumFolder.setAlbumFiles(albumFile);

                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setName(folderName);
                    albumFolder.setAlbumFiles(albumFile);
                    this.albumFolderMap.put(folderName, albumFolder);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Same steps as getVideoList, applied to the images table.
     */
    void getImageList() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED+" DESC");
        if (cursor.moveToFirst()) {
            do {
                int folderColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int fileColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String folderName = cursor.getString(folderColumn);
                String filePath = cursor.getString(fileColumn);
                AlbumFile albumFile = new AlbumFile();
                albumFile.setName(folderName);
                albumFile.setPath(filePath);
                AlbumFolder albumFolder = this.albumFolderMap.get(folderName);
                if (albumFolder != null) {
                    albumFolder.setAlbumFiles(albumFile);

                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setName(folderName);
                    albumFolder.setAlbumFiles(albumFile);
                    this.albumFolderMap.put(folderName, albumFolder);
                }
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onClick(int position) {
        // With floatingClick, GalleryActivity is started with the flag passed along and no reply
        // is expected. Otherwise it is started for a result so that the selection can come back
        // here.
        if (floatingClick) {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("floatingClick", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("position", position);
            startActivityForResult(intent, GALLERY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Other request codes, null data and non-OK results are ignored, and this screen stays
        // open.
        if (requestCode == GALLERY_REQUEST && resultData != null) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = resultData.getExtras();
                // When extras are missing, an empty list is used, so the caller still receives a
                // "selectedList" entry.
                ArrayList selectedList = extras != null ? (ArrayList) extras.getSerializable("selectedList") : new ArrayList<>();
                Intent openFolder = new Intent();
                Bundle args = new Bundle();
                args.putSerializable("selectedList", selectedList);
                openFolder.putExtras(args);
                setResult(Activity.RESULT_OK, openFolder);
                finish();
            }

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so each menu selection counts as handled even when it is not
        // home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // ShakeClose is resumed before super.onResume and paused after super.onPause.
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
