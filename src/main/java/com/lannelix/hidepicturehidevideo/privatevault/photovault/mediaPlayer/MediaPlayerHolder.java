/*
 * Wraps one MediaPlayer at a time. loadMedia releases any earlier player, prepares the new path
 * synchronously and reports its duration. play and pause start or stop a main-thread Runnable that
 * pushes the position to the listener. The Runnable reschedules itself only while the player is
 * playing, and completion, pause and release all remove it, so no updates arrive for a stopped or
 * released player. The listener has to be set before loadMedia, because the duration is sent only
 * there.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lannelix.hidepicturehidevideo.privatevault.photovault.R;

import java.io.IOException;

/**
 * PlayerAdapter over android.media.MediaPlayer. While playing it reports the position to its
 * PlaybackListener every POSITION_INTERVAL_MS, and it reports the end of the track.
 */
public class MediaPlayerHolder implements PlayerAdapter {
    /**
     * At 500 ms a three-minute track gets about 360 position updates.
     */
    private static final long POSITION_INTERVAL_MS = 500;

    private final Activity activity;
    /**
     * Bound to the main looper, so the listener's view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlaybackListener playbackListener;

    /**
     * Each run posts the next one, which forms a loop. The loop ends on the first run that finds
     * the player missing or not playing.
     */
    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playbackListener != null) {
                    playbackListener.onPositionChanged(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public MediaPlayerHolder(Activity activity) {
        this.activity = activity;
    }

    public void setPlaybackInfoListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public void loadMedia(String path) {
        // The old player is released first, so only one player is held at a time.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The position loop stops at the end of the track, before the listener resets its
                // views.
                handler.removeCallbacks(positionUpdate);
                if (playbackListener != null) {
                    playbackListener.onPlaybackCompleted();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready. On an IOException the user sees a toast and
            // mediaPlayer is left null, so later play, pause and seek calls do nothing.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Toast.makeText(activity, activity.getString(R.string.cannot_play), Toast.LENGTH_SHORT).show();
            release();
            return;
        }
        if (playbackListener != null) {
            // The duration is in milliseconds; PlaybackListener uses it as the seek bar's maximum.
            playbackListener.onDurationChanged(mediaPlayer.getDuration());
        }
    }

    @Override
    public void play() {
        // The isPlaying guard stops a second play call from posting a second update loop.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(positionUpdate);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Callbacks are removed even when the player was not playing.
        handler.removeCallbacks(positionUpdate);
    }

    @Override
    public void release() {
        handler.removeCallbacks(positionUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Set to null so the guards in the other methods treat the holder as empty.
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }
}
