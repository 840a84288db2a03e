/*
 * Shows the pictures and videos of one album, taken by the "position" extra from
 * AlbumActivity.folderList, as a three-column grid. Taps toggle paths in selectedList, and the
 * hide button sends those paths either to HomeActivity or back to the caller, depending on
 * floatingClick. The same file holds FolderAdapter, a radio list whose choice is written to the
 * static selectedPath for the screen that shows it to read. ShakeClose is created in onCreate,
 * resumed in onResume and paused in onPause, as on the other vault screens.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.InitApplication;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.database.Pref;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.AlbumFile;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.AlbumFolder;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.shakeCloseUtils.ShakeClose;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * The files of one album from AlbumActivity.folderList, to pick and hide. From Home's buttons
 * (floatingClick) the picks go to HomeActivity's folder dialog; otherwise they go back to
 * AlbumActivity as "selectedList".
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * The entry chosen in a FolderAdapter list; empty while nothing is chosen.
     */
    public static String selectedPath = "";

    Toolbar toolbar;
    RecyclerView recycler;
    /**
     * Holds file paths rather than positions, so the marks stay right however the grid recycles
     * its cells. Order follows the order of the taps.
     */
    ArrayList<String> selectedList = new ArrayList<>();
    /**
     * True when the screen was opened from Home's buttons rather than for a result; it decides
     * where the picks go.
     */
    boolean floatingClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is chosen before super.onCreate, so the theme is settled before any view
        // is inflated.
        if (InitApplication.isDarkModeEnabled())
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        // The audio screen's layout is reused; it supplies the toolbar, recycler and hide_item
        // button looked up below.
        setContentView(R.layout.activity_audio);
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));

        floatingClick = getIntent().getBooleanExtra("floatingClick", false);
        // A missing "position" extra falls back to the first album. AlbumActivity.folderList must
        // already be filled, or get throws.
        final AlbumFolder folder = AlbumActivity.folderList.get(getIntent().getIntExtra("position", 0));
        toolbar = findViewById(R.id.toolbar);
        recycler = findViewById(R.id.recycler);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(folder.getName());

        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(new GalleryAdapter(folder.getAlbumFiles()));

        findViewById(R.id.hide_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.isEmpty()) {
                    Toast.makeText(GalleryActivity.this, getResources().getString(R.string.empty_selected_list), Toast.LENGTH_SHORT).show();
                } else if (floatingClick) {
                    // HomeActivity's own dialog for shared media picks the folder and hides them.
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("getMedia", true).putExtra("selectedMedia", selectedList));
                    // Finishing here keeps the gallery out of the back stack that HomeActivity,
                    // brought forward by CLEAR_TOP, now heads.
                    finish();
                } else {
                    Intent result = new Intent();
                    Bundle args = new Bundle();
                    // The paths travel as a Serializable ArrayList under "selectedList", the key
                    // the receiving screen reads back.
                    args.putSerializable("selectedList", selectedList);
                    result.putExtras(args);
                    setResult(Activity.RESULT_OK, result);
                    // The result is returned only when something is selected; the empty case stays
                    // on the screen.
                    finish();
                }
            }
        });
        ShakeClose.sensorCreate(getApplicationContext());
    }

    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private final ArrayList<AlbumFile> files;

        GalleryAdapter(ArrayList<AlbumFile> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(GalleryActivity.this).inflate(R.layout.item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final String path = files.get(position).getPath();
            Glide.with(GalleryActivity.this).load(path).into(holder.image);
            // Cells are recycled, so the check mark is set both ways on every bind and never only
            // shown.
            holder.imgSelected.setVisibility(selectedList.contains(path) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the path was not selected, so one tap adds it and
                    // the next removes it. Tapping one cell twice leaves selectedList as it was.
                    if (!selectedList.remove(path)) {
                        selectedList.add(path);
                    }
                    // Only this cell is redrawn to show or hide its check mark.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image, imgSelected;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                imgSelected = itemView.findViewById(R.id.img_selected);
            }
        }
    }

    /**
     * A single-choice list: vault folders (shown by name) or plain words such as "Add Folder",
     * Rename and Delete. A tap sets selectedPath to the entry.
     */
    public static class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
        private final Activity activity;
        private final ArrayList<String> list;
        /**
         * -1 means no radio is checked.
         */
        private int checkedPosition = -1;

        public FolderAdapter(Activity activity, ArrayList<String> list) {
            this.activity = activity;
            this.list = list;
            // Each new list resets the shared choice, so a value left from an earlier list can't
            // count as a pick in this one.
            selectedPath = "";
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_language, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Only the last path segment is shown: "a/b/Photos" shows "Photos", and a plain word
            // such as "Rename" shows as itself.
            holder.radio.setText(new File(list.get(position)).getName());
            holder.radio.setChecked(position == checkedPosition);
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = position;
                    selectedPath = list.get(position);
                    // The whole list is redrawn so the previously checked radio clears and only
                    // one stays checked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            RadioButton radio;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                radio = itemView.findViewById(R.id.lang_radio);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // True is returned for every item, marking all menu events as handled here.
        return true;
    }

    @Override
    protected void onResume() {
        ShakeClose.resume();
        super.onResume();
        // The saved language is read again on every return to the screen.
        Constant.setLocale(this, Pref.getStringValue(getApplicationContext(), "language", "en"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeClose.pause();
    }
}
