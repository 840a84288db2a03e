/*
 * Adapter for rows of DocModel files. A tap flips the row's isSelected flag, redraws that row and
 * recomputes AudioActivity.selected from the whole list. The selection lives in the DocModel
 * objects themselves. getSelectedList and the static clearSelection both work on the static list,
 * which is the list passed to the most recent constructor.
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

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.AudioActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.DocModel;

import java.util.ArrayList;

/**
 * Rows of audio or document files; a tap toggles a row's selection. AudioActivity.selected is true
 * while any row is selected.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Static so that the static clearSelection can reach it, as in HideItemAdapter.
     */
    private static ArrayList<DocModel> list;

    public AudioListAdapter(Activity activity, ArrayList<DocModel> list) {
        this.activity = activity;
        // The field is static, so this replaces the list for every instance. The adapter built
        // last decides what clearSelection and the other adapters read.
        AudioListAdapter.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final DocModel doc = list.get(position);
        holder.name.setText(doc.getFileName());
        // The tick follows the model flag, so a recycled view shows the right state after it is
        // rebound.
        holder.imgSelected.setVisibility(doc.isSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed on the shared model object, not on the view, so the change
                // survives scrolling.
                doc.isSelected = !doc.isSelected;
                // The whole list is scanned on each tap; a single row that is still selected keeps
                // the flag true.
                AudioActivity.selected = !getSelectedList().isEmpty();
                // Only this row is redrawn, because the other rows already show their flags.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The selected rows in list order.
     */
    public ArrayList<DocModel> getSelectedList() {
        ArrayList<DocModel> selectedList = new ArrayList<>();
        // Runs in list order, so the result keeps the order of the rows.
        for (DocModel doc : list) {
            if (doc.isSelected) {
                selectedList.add(doc);
            }
        }
        return selectedList;
    }

    /**
     * This resets the flags only. It neither notifies any adapter nor resets
     * AudioActivity.selected, so the caller has to refresh the view and the flag.
     */
    public static void clearSelection() {
        for (DocModel doc : list) {
            doc.isSelected = false;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imgSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            imgSelected = itemView.findViewById(R.id.img_selected);
        }
    }
}
