package com.mibetor.tibetanmantras.player;

import android.media.MediaPlayer;

/**
 * Holds the one player that plays the current mantra's track.
 */
public class PlayerHolder {
    public static MediaPlayer mediaPlayer;
}
