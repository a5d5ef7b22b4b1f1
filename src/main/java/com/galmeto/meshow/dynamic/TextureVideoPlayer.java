/*
 * Plays one url on a TextureView, drives the ijk media player through a small state machine, and
 * reports each state to the controller overlay and the status listener. The usual path is
 * initPlayer() to add the texture, then play() or start(), which builds a new player and prepares
 * it asynchronously. The prepared callback seeks and starts playback. The Surface is made and
 * dropped by the texture callbacks and handed to whichever player exists at that moment, so the
 * texture and the player can be ready in either order. release() drops the player but keeps the
 * url, so start() or resume() can reopen it.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.struct.UserNews;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.KkIMediaPlayer;

/**
 * Plays one video or audio url on a TextureView through the ijk media player, and tells its
 * status listener and controller about each change of state.
 */
public class TextureVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The state codes passed to setState(), and through it to the controller and to
     * onStateChanged().
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public interface VideoPlayerStatusListener {
        void onScreenModeChanged();

        void onPrepared();

        void onPlayStart();

        void onStateChanged(int code, int state);

        void onPlayStop();

        void onCompletion(KkIMediaPlayer mp);
    }

    /**
     * Replaced on every start(), and null before the first start() and after release(); each
     * public control checks it for null first.
     */
    private KkIMediaPlayer mediaPlayer;
    private TextureView textureView;
    /**
     * Made from the SurfaceTexture once it is available and released when it is destroyed; start()
     * only attaches it if it already exists.
     */
    private Surface surface;
    private BaseDynamicVideoPlayerController controller;
    private VideoPlayerStatusListener statusListener;
    private UserNews userNews;
    private String url;
    private int currentState = STATE_IDLE;
    /**
     * Used once by the next prepared callback, then reset to 0.
     */
    private long seekPosition;
    /**
     * Kept here so start() can apply it again to each new player.
     */
    private boolean volumeOpen = true;
    private boolean fullScreen;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void setController(BaseDynamicVideoPlayerController controller) {
        // Only one controller is kept as a child; the old one is removed before the new one is
        // added on top.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener) {
        statusListener = listener;
    }

    public void setUserNews(UserNews news) {
        userNews = news;
    }

    /** Full screen fills the view; otherwise the picture keeps the width and is centred. */
    public void setPlayerFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setVolumeOpen(boolean open) {
        volumeOpen = open;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(open ? 1f : 0f, open ? 1f : 0f);
        }
    }

    public void setSeekPosition(long position) {
        seekPosition = position;
    }

    /** Creates the texture the picture is drawn on. */
    public void initPlayer() {
        // Guarded so that repeated start() calls do not stack textures.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            // Index 0 puts the texture under any controller that is already added, so the
            // controller's views draw over the picture.
            addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /** Plays the url from the seek position; the same url again only resumes. */
    public void play(String url, java.util.Map<String, String> headers) {
        if (url == null) {
            return;
        }
        // A matching url with a live player (not IDLE or ERROR) only resumes; resume() ignores
        // PREPARING, so a second play() during preparation does nothing.
        if (mediaPlayer != null && url.equals(this.url) && currentState != STATE_IDLE && currentState != STATE_ERROR) {
            resume();
            return;
        }
        this.url = url;
        start();
    }

    /** Opens the current url in a new media player. */
    public void start() {
        if (url == null) {
            return;
        }
        // The old player is released before a new one is made, so at most one native player exists
        // per view.
        initPlayer();
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setDataSource(url);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        setVolumeOpen(volumeOpen);
        // Runs once preparation ends. Any seek is done before start(), so playback begins at
        // seekPosition. For example, setSeekPosition(5000) then play() starts at 5000 ms, and a
        // later start() begins at 0.
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            if (statusListener != null) statusListener.onPrepared();
            if (seekPosition > 0) {
                mp.seekTo(seekPosition);
                seekPosition = 0;
            }
            mp.start();
            setState(STATE_PLAYING);
            if (statusListener != null) {
                statusListener.onPlayStart();
                statusListener.onScreenModeChanged();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(STATE_COMPLETED);
            if (statusListener != null) statusListener.onCompletion(mp);
        });
        // Returning true marks the error as handled, so the player does not also fire the
        // completion callback.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        // PREPARING is set before prepareAsync(), so a prepared callback that comes quickly cannot
        // be overwritten by it.
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (statusListener != null) {
            // The code argument is always 0 here; the state carries all the information.
            statusListener.onStateChanged(0, state);
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // Only the two playing states can pause; PAUSED, PREPARING, COMPLETED and ERROR are left
        // as they are.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void resume() {
        if (mediaPlayer == null) {
            return;
        }
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            start();
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /** Leaves the player running after its screen is gone (audio going on in the background). */
    public void keepBackgroundPlay() {
        AudioBackPlayControl.setPlayer(this);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Stops and drops the media player; the url is kept, so start() opens it again. */
    public void release() {
        // Recorded before the release, because releasePlayer() nulls the player.
        boolean wasPlaying = mediaPlayer != null;
        releasePlayer();
        // Set directly rather than through setState(), so the status listener gets onPlayStop()
        // (only if a player existed) instead of onStateChanged().
        currentState = STATE_IDLE;
        if (controller != null) {
            controller.onPlayStateChanged(STATE_IDLE);
        }
        if (wasPlaying && statusListener != null) {
            statusListener.onPlayStop();
        }
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /** A video wider than it is high can be turned to landscape. */
    public boolean isHorizontal() {
        return userNews != null && userNews.mediaSource != null
                && userNews.mediaSource.width > userNews.mediaSource.height;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // If a player already exists it is attached now; otherwise start() attaches this surface
        // later.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released, so it never renders into a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
