package com.galmeto.kkcommon.room.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a plain chat line: its text over a background image.
 */
public class ViewHolder {
    public final View itemView;
    public final TextView contentText;
    public final ImageView backgroundImage;

    public ViewHolder(View itemView, TextView contentText, ImageView backgroundImage) {
        this.itemView = itemView;
        this.contentText = contentText;
        this.backgroundImage = backgroundImage;
    }
}
