/*
 * Shows folder paths as rows with an icon and a title, and reports taps and long presses to a
 * callback. The icon and title come from the first of these substrings the path contains, checked
 * in order: "Video", "Photo", "File", "Note", "Audio", "Create Folder". The five built-in kinds
 * are titled with the hide string plus the last path segment. "Create Folder" shows the
 * create-folder string. Any other path shows its last segment with the note icon. Each event
 * passes a gesture code and the bound position.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;

import java.io.File;
import java.util.ArrayList;

public class HomeFolderAdapter extends RecyclerView.Adapter<HomeFolderAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<String> folderLists;
    private OnItemClickListener onItemClickListener;

    public HomeFolderAdapter(Activity activity, ArrayList<String> folderLists, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.folderLists = folderLists;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list without notifying. The caller must trigger a refresh.
     */
    public void newList(ArrayList<String> folderLists) {
        this.folderLists = folderLists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ViewHolder(inflater.inflate(R.layout.item_folder, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Order decides ties. For example, "/x/Photo Video" matches "Video" first. Example:
        // "/x/Videos" gets the video icon and the title hide string + " Videos".
        if (folderLists.get(position).contains("Video")) {
            Glide.with(activity).load(R.drawable.video_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.hide) + " " +
                    new File(folderLists.get(position)).getName());
        } else if (folderLists.get(position).contains("Photo")) {
            Glide.with(activity).load(R.drawable.photo_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.hide) + " " +
                    new File(folderLists.get(position)).getName());
        } else if (folderLists.get(position).contains("File")) {
            Glide.with(activity).load(R.drawable.file_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.hide) + " " +
                    new File(folderLists.get(position)).getName());
        } else if (folderLists.get(position).contains("Note")) {
            Glide.with(activity).load(R.drawable.note_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.hide) + " " +
                    new File(folderLists.get(position)).getName());
        } else if (folderLists.get(position).contains("Audio")) {
            Glide.with(activity).load(R.drawable.audio_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.hide) + " " +
                    new File(folderLists.get(position)).getName());
        } else if (folderLists.get(position).contains("Create Folder")) {
            Glide.with(activity).load(R.drawable.note_icon).into(holder.icon);
            holder.title.setText(activity.getResources().getString(R.string.create_folder));
        } else {
            Glide.with(activity).load(R.drawable.note_icon).into(holder.icon);
            holder.title.setText(new File(folderLists.get(position)).getName());

        }

        // The listeners sit on folderView rather than the whole row, and they capture the position
        // from this bind.
        holder.folderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(1, position);
            }
        });
        holder.folderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no tap event follows it.
                onItemClickListener.onItemClick(2, position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderLists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout folderView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            folderView = itemView.findViewById(R.id.folder_view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * from is 1 for a tap and 2 for a long press.
     */
    public interface OnItemClickListener {
        void onItemClick(int from, int position);
    }
}
