/*
 * Wires the orientation button to the listener's onTurn. On each orientation change it marks the
 * button selected in landscape and hides its panel there. Any other orientation value unselects
 * the button and shows the panel.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.res.Configuration;
import android.view.View;

/**
 * The button that turns the room between portrait and landscape: a tap asks the room to turn, and
 * the button's panel shows in portrait only.
 */
public class TurnOrientationManager extends BaseMeshowVertManager {

    private final View root;
    private final View orientationView;
    private final View orientationPanel;
    private final RoomListener.ITurnOrientation listener;

    public TurnOrientationManager(View root, View orientationView, View orientationPanel, RoomListener.ITurnOrientation listener) {
        this.root = root;
        this.orientationView = orientationView;
        this.orientationPanel = orientationPanel;
        this.listener = listener;
        // With no button view, no tap can reach the listener. The listener's null check runs at
        // tap time, so a null listener makes taps do nothing.
        if (orientationView != null) {
            orientationView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onTurn();
                }
            });
        }
    }

    public void onOrientationChanged(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (orientationView != null) {
            orientationView.setSelected(landscape);
        }
        if (orientationPanel != null) {
            orientationPanel.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }
}
