package com.galmeto.meshow.dynamic;

/**
 * Keeps the player of an audio dynamic that goes on playing after its screen is closed, and
 * releases it when the audio ends.
 */
public class AudioBackPlayControl {
    private static TextureVideoPlayer player;

    static void setPlayer(TextureVideoPlayer backgroundPlayer) {
        player = backgroundPlayer;
    }

    public static void onPlayComplete() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
