/*
 * Builds a new WebView and Dialog on each show() call, replacing any dialog already open, and
 * destroys the WebView when its dialog is dismissed; destroy() closes the dialog before the base
 * class's teardown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.H5DialogInfo;

/** Shows the web pages that the room socket asks for in a dialog over the room. */
public class RoomH5DialogManager extends BaseMeshowVertManager {

    private final Context context;
    private final long userId;
    private Dialog dialog;

    public RoomH5DialogManager(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    /** Shows the page at info.url, info.height dp high (the full height when not positive). */
    public void show(H5DialogInfo info) {
        // A missing info or empty url returns early and leaves any dialog already shown untouched.
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        // Only one page is shown at a time: the previous dialog is closed first, and its dismiss
        // listener destroys its WebView.
        dismiss();
        final WebView webView = new WebView(context);
        webView.loadUrl(info.url);
        dialog = new Dialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
            }
        });
        // A height of 0 or less gives MATCH_PARENT, so the page takes the dialog's full height.
        int height = info.height > 0 ? Util.dip2px(context, info.height) : ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later dismiss() has nothing left to
        // act on.
        dialog = null;
    }

    @Override
    public void destroy() {
        dismiss();
        super.destroy();
    }
}
