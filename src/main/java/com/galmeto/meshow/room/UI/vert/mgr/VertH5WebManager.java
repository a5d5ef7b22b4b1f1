package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

/** A full web page over the room; the listener hears when it is closed. */
public class VertH5WebManager extends VertHalfH5WebManager {

    private final RoomListener.RoomVertH5WebListener listener;

    public VertH5WebManager(View root, Context context, long userId, RoomListener.RoomVertH5WebListener listener) {
        super(root, context, userId);
        this.listener = listener;
    }

    @Override
    public void hide() {
        super.hide();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
