/*
 * Shows a thumbnail over the room whenever a new screenshot appears in the media store while the
 * room is in front. A content observer watches external images and checks each changed item's
 * display name for "screenshot". The observer is registered in onResume and unregistered in
 * onPause; the constructor calls onResume itself. Each capture replaces any earlier thumbnail,
 * tells the listener before and after it is added, and is removed after SHOW_MILLIS, on a tap, on
 * pause or on destroy.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.Util;

/**
 * A screenshot taken in the room: while the room is in front, a new screenshot in the media store
 * shows as a thumbnail over the room for SHOW_MILLIS (a tap takes it away), and the bottom line
 * makes way for it through the capture listener.
 */
public class MeshowRoomScreenCaptureManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {
    static final int SHOW_MILLIS = 5000;

    private final Activity activity;
    private final View rootView;
    private final RoomListener.CapturePopupListener listener;
    private final ContentObserver observer;
    private boolean observing;
    private ImageView thumbView;
    private final Runnable dismissRunnable = this::dismiss;

    public MeshowRoomScreenCaptureManager(Activity activity, View rootView, RoomListener.CapturePopupListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        // The observer's onChange calls are posted to the manager's handler, so showCapture runs
        // on that handler's thread.
        observer = new ContentObserver(getHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri != null && isScreenshot(uri)) {
                    showCapture(uri);
                }
            }
        };
        // Observing starts at construction, without waiting for the first resume event.
        onResume();
    }

    private boolean isScreenshot(Uri uri) {
        // Only the display name is read. A missing row, a null name or a failing query all count
        // as not a screenshot.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && cursor.getString(0).toLowerCase().contains("screenshot");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void showCapture(Uri uri) {
        if (!(rootView instanceof ViewGroup) || activity.isFinishing()) {
            return;
        }
        // onCapture(true) and onCapture(false) bracket the swap of the thumbnail, so the listener
        // sees the whole change.
        listener.onCapture(true);
        // Clears any earlier thumbnail and its timer, so only one thumbnail is ever attached.
        dismiss();
        thumbView = new ImageView(activity);
        thumbView.setBackgroundColor(0xFFFFFFFF);
        // The height is the width times 16/9 in integer math; for example, 180 px wide gives 2880
        // / 9 = 320 px tall.
        int width = Util.dip2px(activity, 90);
        ((ViewGroup) rootView).addView(thumbView, new FrameLayout.LayoutParams(width, width * 16 / 9,
                Gravity.END | Gravity.CENTER_VERTICAL));
        Glide.with(activity).load(uri).into(thumbView);
        thumbView.setOnClickListener(v -> dismiss());
        listener.onShow();
        listener.onCapture(false);
        postDelayed(dismissRunnable, SHOW_MILLIS);
    }

    private void dismiss() {
        // Drops a pending timed dismiss, so an earlier capture's timer cannot remove a newer
        // thumbnail.
        handlerCheck.removeCallback(dismissRunnable);
        if (thumbView != null) {
            ((ViewGroup) rootView).removeView(thumbView);
            thumbView = null;
            // onDismiss is only sent when a thumbnail was actually removed.
            listener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        // The flag keeps the observer from being registered twice when resume events repeat.
        if (!observing) {
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            observing = true;
        }
    }

    @Override
    public void onPause() {
        if (observing) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observing = false;
        }
        dismiss();
    }

    @Override
    public void destroy() {
        // Unregisters the observer and removes the thumbnail before the base class tears down.
        onPause();
        super.destroy();
    }
}
