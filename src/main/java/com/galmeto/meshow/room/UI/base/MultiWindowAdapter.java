package com.galmeto.meshow.room.UI.base;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * In multi-window mode the window is not resized when the soft keyboard opens, so the room
 * fragment hears no keyboard change; this tells the fragment attached last when the chat input
 * opens and closes instead, taking a third of the screen as the keyboard's height.
 */
public class MultiWindowAdapter {

    private static WeakReference<Fragment> attached = new WeakReference<>(null);
    private static boolean inputShown;

    /** The fragment (a keyboard listener) that is told. */
    public static void attach(Fragment fragment) {
        attached = new WeakReference<>(fragment);
        inputShown = false;
    }

    public static void onInputShow() {
        BaseActivity.KeyboardListener listener = listenerInMultiWindow();
        if (listener != null && !inputShown) {
            inputShown = true;
            listener.onKeyboardShown(Global.screenHeight / 3);
        }
    }

    public static void onInputHide() {
        BaseActivity.KeyboardListener listener = listenerInMultiWindow();
        if (listener != null && inputShown) {
            inputShown = false;
            listener.onKeyboardHidden();
        }
    }

    /** The fragment is gone. */
    public static void reset() {
        attached = new WeakReference<>(null);
        inputShown = false;
    }

    private static BaseActivity.KeyboardListener listenerInMultiWindow() {
        Fragment fragment = attached.get();
        if (!(fragment instanceof BaseActivity.KeyboardListener)) {
            return null;
        }
        Activity activity = fragment.getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
            return null;
        }
        return (BaseActivity.KeyboardListener) fragment;
    }
}
