package tv.danmaku.ijk.media.player;

import android.view.Surface;

/**
 * Stand-in for the ijk player's media player interface (not served): only the members the app
 * calls. IjkMediaPlayer is the plain stand-in that implements it.
 */
public interface KkIMediaPlayer {
    void setDataSource(String path);
    void setSurface(Surface surface);
    void prepareAsync();
    void start();
    void pause();
    void seekTo(long msec);
    boolean isPlaying();
    long getCurrentPosition();
    long getDuration();
    void setVolume(float left, float right);
    void release();

    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(KkIMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(KkIMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(KkIMediaPlayer mp, int what, int extra);
    }
}
