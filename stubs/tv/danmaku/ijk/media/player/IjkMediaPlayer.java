package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

/**
 * Plain stand-in for the ijk media player (a native player, not served here): it decodes nothing.
 * prepareAsync reports prepared on the main looper; the position follows the clock while started
 * and the player completes when it reaches the duration (60 s, as no file is read).
 */
public class IjkMediaPlayer implements KkIMediaPlayer {
    public static final long DEFAULT_DURATION = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private final Runnable complete = () -> {
        playing = false;
        position = DEFAULT_DURATION;
        if (completionListener != null) completionListener.onCompletion(this);
    };

    @Override public void setDataSource(String path) { dataSource = path; }
    public String getDataSource() { return dataSource; }
    @Override public void setSurface(Surface surface) { }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis() - position;
        handler.postDelayed(complete, DEFAULT_DURATION - position);
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, DEFAULT_DURATION));
        if (wasPlaying) start();
    }

    @Override public boolean isPlaying() { return playing; }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(SystemClock.uptimeMillis() - startedAt, DEFAULT_DURATION) : position;
    }

    @Override public long getDuration() { return prepared ? DEFAULT_DURATION : 0; }
    @Override public void setVolume(float left, float right) { }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        position = 0;
    }

    @Override public void setOnPreparedListener(OnPreparedListener listener) { preparedListener = listener; }
    @Override public void setOnCompletionListener(OnCompletionListener listener) { completionListener = listener; }
    /** Never called back: this stand-in reads no file, so nothing fails to load. */
    @Override public void setOnErrorListener(OnErrorListener listener) { }
}
