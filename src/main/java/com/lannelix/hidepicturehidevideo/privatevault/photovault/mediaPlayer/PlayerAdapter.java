/*
 * Playback operations that callers use without depending on MediaPlayerHolder directly.
 */
package com.lannelix.hidepicturehidevideo.privatevault.photovault.mediaPlayer;

/**
 * Playback controls of one audio player.
 */
public interface PlayerAdapter {
    void loadMedia(String path);

    void play();

    void pause();

    void release();

    void seekTo(int position);
}
