/*
 * Lists the items of one hidden folder and lets the user select them or play audio inside the
 * list. Each bind picks a layout from the path. A path containing "Audio" gets a row with a name,
 * a length, play and pause buttons and a seekbar. Other paths get a tile showing a video
 * thumbnail, a document icon or the image itself. Selection mode and its count live in static
 * fields of HideItemActivity, and every toggle updates them and rebinds all rows. One
 * MediaPlayerHolder plays audio, and audioPlayPos marks the row whose bind loads and starts the
 * track after play is pressed.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.activity.HideItemActivity;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer.MediaPlayerHolder;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer.PlaybackListener;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer.PlayerAdapter;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.model.FolderModel;
import com.lannelix.hidepicturehidevideo.privatevault.photovault.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;

public class HideItemAdapter extends RecyclerView.Adapter<HideItemAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Static so that the static clearSelection can reach it. The constructor and newList overwrite
     * it, so clearSelection acts on whichever list was set last.
     */
    private static ArrayList<FolderModel> list;
    private OnClickListener onClickListener;
    /**
     * These are scratch values rewritten on each audio bind. They hold only the last bound row's
     * values, not per-row state.
     */
    String durationStr = "",audioLength = "";
    /**
     * The adapter position of the row that shows pause and owns the loaded track. -1 means no row
     * is playing, because no position equals it.
     */
    int audioPlayPos = -1;
    /** False from a press of play until the bind that loads and starts that row's track. */
    boolean audioLoaded = false;
    /**
     * Static and null until the playing row is first bound, which is why play checks it before
     * calling release.
     */
    public static PlayerAdapter mPlayerAdapter;
    MediaPlayerHolder mMediaPlayerHolder;
    /**
     * Set while the user drags a seekbar. Its value at bind time is what each new PlaybackListener
     * receives.
     */
    private boolean mUserIsSeeking = false;

    public HideItemAdapter(Activity activity, ArrayList<FolderModel> list, OnClickListener onClickListener) {
        this.activity = activity;
        this.list = list;
        this.onClickListener = onClickListener;

        // Only this one holder is created, and it is reused for every track. Binds only swap its
        // listener and, after a new play press, load another path into it.
        mMediaPlayerHolder = new MediaPlayerHolder(activity);
        Log.d("ContentValues", "initializePlaybackController: created MediaPlayerHolder");
    }


    /**
     * Swaps the list without notifying. The caller must trigger a refresh for the rows to change.
     */
    public void newList(ArrayList<FolderModel> list){
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new ViewHolder(inflater.inflate(R.layout.item_hide,null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The marker depends on the row kind: audio rows use audioSelect, and all other rows use
        // imgSelected. The "Audio" test is a case-sensitive substring match anywhere in the path.
        if(list.get(position).isSelected()){
            if(list.get(position).getPath().contains("Audio"))
                holder.audioSelect.setVisibility(View.VISIBLE);
            else
                holder.imgSelected.setVisibility(View.VISIBLE);

        }else{
            if(list.get(position).getPath().contains("Audio"))
                holder.audioSelect.setVisibility(View.GONE);
            else
                holder.imgSelected.setVisibility(View.GONE);

        }

        if(list.get(position).getPath().contains("Audio")){
            holder.audioView.setVisibility(View.VISIBLE);
            holder.mediaView.setVisibility(View.GONE);
            holder.audioName.setText(list.get(position).getName());

            Uri uri = Uri.parse(list.get(position).getPath());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            // Metadata is read on every bind. The duration string is in milliseconds and is
            // formatted for display by Constant.formatMilliSecond; a file without one shows no
            // length.
            mmr.setDataSource(activity, uri);
            durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Example: a duration of "125000" parses to 125000 ms and goes to
            // Constant.formatMilliSecond. A null duration leaves the length text empty.
            audioLength = durationStr == null ? "" : Constant.formatMilliSecond(Long.parseLong(durationStr));
            holder.audioLength.setText(audioLength);

            // Removes any seek listener left on this recycled holder by an earlier row. Only the
            // playing row gets a new one, through initializeSeekbar below.
            holder.audioSeekbar.setOnSeekBarChangeListener(null);
            // Outside selection mode, play releases the current player, marks this row, resets
            // audioLoaded and rebinds all rows. That rebind is what loads and starts the track,
            // and it turns every other row back to play. In selection mode the button toggles this
            // item's selection instead.
            holder.btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!HideItemActivity.itemSelected){
                        if(mPlayerAdapter != null){
                            mPlayerAdapter.release();
                        }
                        audioPlayPos = position;
                        audioLoaded = false;
                        notifyDataSetChanged();
                    }else {
                        if(list.get(position).isSelected){
                            HideItemActivity.count--;
                            list.get(position).setSelected(false);
                            holder.audioSelect.setVisibility(View.GONE);
                        }else {
                            HideItemActivity.count++;
                            list.get(position).setSelected(true);
                            holder.audioSelect.setVisibility(View.VISIBLE);
                        }
                        // The title is the count followed by the localized selected string, so 3
                        // selected items read "3 " plus that string.
                        HideItemActivity.toolbar.setTitle(HideItemActivity.count + " " + activity.getResources().getString(R.string.selected));
                        notifyDataSetChanged();
                    }
                }
            });
            // Outside selection mode, pause sets audioPlayPos to -1, so no row matches on the
            // rebind and all rows show play. audioLoaded stays true until play is pressed again.
            holder.btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!HideItemActivity.itemSelected){
                        audioPlayPos = -1;
                        mPlayerAdapter.pause();
                        notifyDataSetChanged();
                    }else {
                        if(list.get(position).isSelected){
                            HideItemActivity.count--;
                            list.get(position).setSelected(false);
                            holder.audioSelect.setVisibility(View.GONE);
                        }else {
                            HideItemActivity.count++;
                            list.get(position).setSelected(true);
                            holder.audioSelect.setVisibility(View.VISIBLE);
                        }
                        HideItemActivity.toolbar.setTitle(HideItemActivity.count + " " + activity.getResources().getString(R.string.selected));
                        notifyDataSetChanged();
                    }
                }
            });
            // Binding the playing row attaches the listener on every bind of that row, including
            // the ones triggered by notifyDataSetChanged. Only the first bind after play loads the
            // path and calls play, so later binds leave the track where it is.
            if(audioPlayPos == position){
                holder.btnPause.setVisibility(View.VISIBLE);
                holder.btnPlay.setVisibility(View.GONE);

                // Outside selection mode this attaches the seek listener. In selection mode the
                // bar keeps the null listener set above.
                initializeSeekbar(holder.audioSeekbar);
                // Each bind of the playing row installs a fresh PlaybackListener tied to this
                // holder's seekbar and buttons. Progress therefore goes to whichever view
                // currently shows the row. mUserIsSeeking is passed as its value at this moment.
                mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener(holder.audioSeekbar, mUserIsSeeking, holder.btnPlay, holder.btnPause));
                mPlayerAdapter = mMediaPlayerHolder;
                if (!audioLoaded) {
                    audioLoaded = true;
                    mPlayerAdapter.loadMedia(list.get(audioPlayPos).getPath());
                    mPlayerAdapter.play();
                }
            }else {
                holder.btnPause.setVisibility(View.GONE);
                holder.btnPlay.setVisibility(View.VISIBLE);
            }
        }else {
            holder.audioView.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.VISIBLE);
        }

        // Only the playing row shows pause, so only its seekbar can be dragged. For non-audio rows
        // this acts on the hidden audio view.
        if(holder.btnPlay.getVisibility() == View.VISIBLE){
            holder.audioSeekbar.setEnabled(false);
        }else {
            holder.audioSeekbar.setEnabled(true);
        }

        // An ".mp4" anywhere in the path selects the video tile. Failing that, the name's ending
        // picks a document icon. The endings are matched case-sensitively, so "a.PDF" falls
        // through to the image branch. Audio rows also pass through this chain and set up their
        // hidden media view.
        if(list.get(position).getPath().contains(".mp4")){
            holder.videoPlay.setVisibility(View.VISIBLE);
            // The frame is decoded here on every bind, before Glide is involved. Glide only
            // displays the finished bitmap.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(list.get(position).getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            Glide.with(activity).asBitmap().load(bitmap).into(holder.image);
            holder.docView.setVisibility(View.GONE);

        }else if(list.get(position).getName().endsWith(".pdf")){
            // Every document branch shows docView with an icon and the file name over the media
            // tile.
            Glide.with(activity).load(R.drawable.pdf_icon).into(holder.docImage);
            holder.docView.setVisibility(View.VISIBLE);
            holder.fileName.setText(list.get(position).getName());
        }else if (list.get(position).getName().endsWith(".docx") || list.get(position).getName().endsWith(".doc")){
            Glide.with(activity).load(R.drawable.wordpress_icon).into(holder.docImage);
            holder.docView.setVisibility(View.VISIBLE);
            holder.fileName.setText(list.get(position).getName());
        }else if (list.get(position).getName().endsWith(".xlsx") || list.get(position).getName().endsWith(".xls")){
            Glide.with(activity).load(R.drawable.xml_icon).into(holder.docImage);
            holder.docView.setVisibility(View.VISIBLE);
            holder.fileName.setText(list.get(position).getName());
        }else if (list.get(position).getName().endsWith(".txt")){
            Glide.with(activity).load(R.drawable.text_icon).into(holder.docImage);
            holder.docView.setVisibility(View.VISIBLE);
            holder.fileName.setText(list.get(position).getName());
        }else if (list.get(position).getName().endsWith(".ppt") || list.get(position).getName().endsWith(".pptx")){
            Glide.with(activity).load(R.drawable.ppt_icon).into(holder.docImage);
            holder.docView.setVisibility(View.VISIBLE);
            holder.fileName.setText(list.get(position).getName());
        }else {
            holder.videoPlay.setVisibility(View.GONE);
            // Any path not matched above is handed to Glide as an image to load.
            Glide.with(activity).load(list.get(position).getPath()).into(holder.image);
            holder.docView.setVisibility(View.GONE);
        }

        // In selection mode a tap toggles this item, the same as the audio buttons do. Otherwise
        // non-audio items go to the callback with from = 1, while audio rows respond only to their
        // play button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HideItemActivity.itemSelected){
                    if(list.get(position).isSelected){
                        HideItemActivity.count--;
                        list.get(position).setSelected(false);
                        if(list.get(position).getPath().contains("Audio"))
                            holder.audioSelect.setVisibility(View.GONE);
                        else
                            holder.imgSelected.setVisibility(View.GONE);

                    }else {
                        HideItemActivity.count++;
                        list.get(position).setSelected(true);
                        if(list.get(position).getPath().contains("Audio"))
                            holder.audioSelect.setVisibility(View.VISIBLE);
                        else
                            holder.imgSelected.setVisibility(View.VISIBLE);
                    }
                    HideItemActivity.toolbar.setTitle(HideItemActivity.count + " " + activity.getResources().getString(R.string.selected));
                    notifyDataSetChanged();
                }else {
                    if(!list.get(position).getPath().contains("Audio"))
                        onClickListener.onClick(1,position);

                }
            }
        });
        // A long press switches on selection mode: it sets itemSelected, shows editLayout and
        // clears allSelected. It then toggles this item, so a long press on an already selected
        // item deselects it and leaves the mode on. Returning true consumes the press so no tap
        // follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HideItemActivity.allSelected = false;
                HideItemActivity.editLayout.setVisibility(View.VISIBLE);
                HideItemActivity.itemSelected = true;
                if(list.get(position).isSelected){
                    HideItemActivity.count--;
                    list.get(position).setSelected(false);
                    if(list.get(position).getPath().contains("Audio"))
                        holder.audioSelect.setVisibility(View.GONE);
                    else
                        holder.imgSelected.setVisibility(View.GONE);
                }else {
                    HideItemActivity.count++;
                    list.get(position).setSelected(true);
                    if(list.get(position).getPath().contains("Audio"))
                        holder.audioSelect.setVisibility(View.VISIBLE);
                    else
                        holder.imgSelected.setVisibility(View.VISIBLE);
                }
                HideItemActivity.toolbar.setTitle(HideItemActivity.count + " " + activity.getResources().getString(R.string.selected));
                notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears every item's flag in the static list. It does not change count or the toolbar and
     * does not notify, so the caller must refresh.
     */
    public static void clearSelection(){
        for(FolderModel model : list){
            model.isSelected = false;
        }
    }




    /**
     * Collects the selected items in list order. The result is empty when nothing is selected.
     */
    public ArrayList<FolderModel> getSelectedList(){
        ArrayList<FolderModel> selectedList = new ArrayList<>();
        for (int index=0;index<=list.size()-1;index++){
            if (list.get(index).isSelected()){
                selectedList.add(list.get(index));
            }
        }
        return selectedList;
    }


    /**
     * Only progress changes made by the user are remembered. The player seeks once, on release, so
     * dragging does not seek at every step. The progress value goes to seekTo unchanged.
     */
    public void initializeSeekbar(SeekBar seekBar) {
        if(!HideItemActivity.itemSelected) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int userSelectedPosition = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        userSelectedPosition = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mUserIsSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mUserIsSeeking = false;
                    mPlayerAdapter.seekTo(userSelectedPosition);
                }
            });
        }
    }

    /**
     * Holds views for both layouts. Binding toggles audioView against mediaView and docView to
     * show one of them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image,videoPlay,docImage,btnPlay,btnPause;
        TextView audioName,audioLength,fileName;
        RelativeLayout imgSelected,docView,mediaView,audioView,audioSelect;
        SeekBar audioSeekbar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            imgSelected = itemView.findViewById(R.id.img_selected);
            videoPlay = itemView.findViewById(R.id.video_play);
            fileName = itemView.findViewById(R.id.file_name);
            docImage = itemView.findViewById(R.id.doc_image);
            docView = itemView.findViewById(R.id.doc_view);
            mediaView = itemView.findViewById(R.id.media_view);
            audioView = itemView.findViewById(R.id.audio_view);
            audioName = itemView.findViewById(R.id.audio_name);
            audioLength = itemView.findViewById(R.id.audio_length);
            btnPlay = itemView.findViewById(R.id.btn_play);
            btnPause = itemView.findViewById(R.id.btn_pause);
            audioSeekbar = itemView.findViewById(R.id.audio_seekbar);
            audioSelect = itemView.findViewById(R.id.audio_select);
        }
    }

    /**
     * from tells the caller which gesture fired. This adapter sends only 1, for a tap on a
     * non-audio item.
     */
    public interface OnClickListener {
        void onClick(int from,int position);
    }
}
