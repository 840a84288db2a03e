/*
 * Receives callbacks from MediaPlayerHolder and mirrors them on one row's controls. The duration
 * becomes the seek bar's maximum and each position moves the progress. On completion the progress
 * goes back to zero and the pause icon is swapped back to play.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Shows a player's progress on an audio row: the seek bar follows playback unless the user is
 * dragging it, and play shows again when the track ends.
 */
public class PlaybackListener {
    private final SeekBar seekBar;
    /**
     * Fixed at construction, so the caller's later changes are not seen; only seekBar.isPressed is
     * checked live.
     */
    private final boolean userIsSeeking;
    private final ImageView btnPlay;
    private final ImageView btnPause;

    public PlaybackListener(SeekBar seekBar, boolean userIsSeeking, ImageView btnPlay, ImageView btnPause) {
        this.seekBar = seekBar;
        this.userIsSeeking = userIsSeeking;
        this.btnPlay = btnPlay;
        this.btnPause = btnPause;
    }

    public void onDurationChanged(int duration) {
        seekBar.setMax(duration);
    }

    public void onPositionChanged(int position) {
        // Progress is skipped while the bar is pressed, so a drag is not pulled back to the
        // playing position.
        if (!userIsSeeking && !seekBar.isPressed()) {
            seekBar.setProgress(position);
        }
    }

    public void onPlaybackCompleted() {
        seekBar.setProgress(0);
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
    }
}
