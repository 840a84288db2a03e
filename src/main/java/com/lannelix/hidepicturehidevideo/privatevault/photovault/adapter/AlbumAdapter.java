/*
 * RecyclerView adapter that shows each AlbumFolder as a tile and reports taps through
 * SetOnClickListener by position. onBindViewHolder loads the folder's first file with Glide as the
 * thumbnail, and shows the folder's name and file count. The folder list is held by reference, so
 * this adapter and its caller share the same folders.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.AlbumFolder;

import java.util.ArrayList;

/**
 * Grid of device albums: the first item's thumbnail, the album name and its item count.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<AlbumFolder> folderList;
    /**
     * Receives the index in folderList of the tile that was tapped.
     */
    private SetOnClickListener setOnClickListener;

    public AlbumAdapter(Activity activity, ArrayList<AlbumFolder> folderList, SetOnClickListener setOnClickListener) {
        this.activity = activity;
        this.folderList = folderList;
        this.setOnClickListener = setOnClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with parent for its layout params but not attached; RecyclerView
        // attaches it itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AlbumFolder folder = folderList.get(position);
        // The thumbnail is the folder's first file. get(0) throws for a folder with no files, so
        // every folder passed in needs at least one file.
        Glide.with(activity).load(folder.getAlbumFiles().get(0).getPath()).into(holder.image);
        holder.name.setText(folder.getName());
        // The count is the number of files in the folder, shown as plain digits.
        holder.count.setText(String.valueOf(folder.getAlbumFiles().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the tile was bound, passed on as it is.
                setOnClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
        }
    }

    /**
     * Callback for a tapped tile.
     */
    public interface SetOnClickListener {
        void onClick(int position);
    }
}
