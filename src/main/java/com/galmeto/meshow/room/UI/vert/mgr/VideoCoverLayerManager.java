package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layer that lies exactly over the room's video, for views that cover the video; it follows the
 * video's size and top margin, and the listener hears each change.
 */
public class VideoCoverLayerManager extends BaseMeshowVertManager {

    private final View root;
    private final int roomSource;
    private final VideoCoverChangeListener listener;
    private FrameLayout coverLayer;

    public VideoCoverLayerManager(View root, int roomSource, VideoCoverChangeListener listener) {
        this.root = root;
        this.roomSource = roomSource;
        this.listener = listener;
    }

    public FrameLayout getCoverLayer() {
        if (coverLayer == null && root instanceof ViewGroup) {
            coverLayer = new FrameLayout(root.getContext());
            ((ViewGroup) root).addView(coverLayer, new ViewGroup.MarginLayoutParams(0, 0));
        }
        return coverLayer;
    }

    /** The video is width x height at topMargin from the top of the room. */
    public void updateLayout(int width, int height, int topMargin) {
        FrameLayout layer = getCoverLayer();
        if (layer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = layer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
        }
        layer.setLayoutParams(lp);
        if (listener != null) {
            listener.onCoverLayoutChanged(width, height, topMargin);
        }
    }

    public interface VideoCoverChangeListener {
        void onCoverLayoutChanged(int width, int height, int topMargin);
    }
}
