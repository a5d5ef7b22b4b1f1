package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.Global;

/**
 * The column of activity entries (red packets, lotteries, votes, games ...) at the right of the
 * room, above the bottom line. The other managers hand their entry views to it through
 * IActivityFunctionListener; the column follows the video's size.
 */
public class RoomActivityFunctionManager extends BaseMeshowVertManager {

    /** What the column asks of the room. */
    public interface IFunctionManagerListener {
        int getRoomType();

        /** The bottom line's height in px. */
        int getBottomHeight();
    }

    private IFunctionManagerListener functionListener;
    private LinearLayout column;

    public RoomActivityFunctionManager(Context context, View rootView, IFunctionManagerListener listener) {
        this.functionListener = listener;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        }
    }

    public void addView(View view) {
        if (view.getParent() == column) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        column.addView(view);
    }

    public void removeView(View view) {
        column.removeView(view);
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /** A full-screen video (over 70% of the screen) lets the column reach up to the top; a smaller one keeps it below the video. */
    public void onVideoSizeChanged(int width, int height) {
        placeColumn(height > 0.7 * Global.screenHeight ? 0 : height);
    }

    private void placeColumn(int topMargin) {
        if (column.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) column.getLayoutParams();
            margins.topMargin = topMargin;
            margins.bottomMargin = functionListener.getBottomHeight();
            column.setLayoutParams(margins);
        }
    }


    /** Tells the room that an activity view was shown, hidden, added or removed. */
    public interface IActivityFunctionListener {
        void onViewShow(View view);

        void onViewHide(View view);

        void onViewAdd(View view);

        void onViewRemove(View view);
    }
}
