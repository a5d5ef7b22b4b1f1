/*
 * Inflates a fixed layout into this frame and looks up its child views once in the constructor. It
 * holds them in final fields, so callers fill the banner by setting these views directly.
 * setDecoration is the only way to reach the private crown view.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The entry banner of a member joining the room: a normal row (badges, name, car) or the
 * potential/sponsor row, over a background chosen by the member's stair.
 */
public class UserInLayout extends FrameLayout {
    /**
     * Public and final: callers change what these views show, but the references stay fixed for
     * the life of the layout.
     */
    public final View backgroundView;
    public final View normalLayout;
    public final View potentialLayout;
    public final TextView potentialTitle;
    public final TextView potentialName;
    public final ImageView potentialCar;
    public final TextView nameText;
    public final TextView suffixText;
    public final ImageView starImage;
    public final ImageView starLevelIcon;
    public final ImageView medalView;
    public final ImageView adminIcon;
    public final ImageView nobleIcon;
    public final ImageView intimacyIcon;
    public final ImageView levelIcon;
    public final ImageView carImage;
    private final ImageView crownImage;

    public UserInLayout(Context context) {
        // The constructor for code passes a null AttributeSet, so it builds the same view tree as
        // the XML path.
        this(context, null);
    }

    public UserInLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame must come before the lookups, because findViewById searches this
        // view's own children.
        LayoutInflater.from(context).inflate(R.layout.kk_room_user_in_layout, this, true);
        backgroundView = findViewById(R.id.kk_user_in_bg);
        normalLayout = findViewById(R.id.kk_user_in_normal);
        potentialLayout = findViewById(R.id.kk_user_in_potential);
        potentialTitle = findViewById(R.id.kk_user_in_potential_title);
        potentialName = findViewById(R.id.kk_user_in_potential_name);
        potentialCar = findViewById(R.id.kk_user_in_potential_car);
        nameText = findViewById(R.id.kk_user_in_name);
        suffixText = findViewById(R.id.kk_user_in_suffix);
        starImage = findViewById(R.id.kk_user_in_star);
        starLevelIcon = findViewById(R.id.kk_user_in_star_level);
        medalView = findViewById(R.id.kk_user_in_medal);
        adminIcon = findViewById(R.id.kk_user_in_admin);
        nobleIcon = findViewById(R.id.kk_user_in_noble);
        intimacyIcon = findViewById(R.id.kk_user_in_intimacy);
        levelIcon = findViewById(R.id.kk_user_in_level);
        carImage = findViewById(R.id.kk_user_in_car);
        crownImage = findViewById(R.id.kk_user_in_crown);
    }

    /** Shows the PK king's crown, and the medal frame of a medal-stair member. */
    public void setDecoration(boolean pkKing, boolean medal) {
        // GONE rather than INVISIBLE, so a hidden crown or medal takes no space in the row.
        crownImage.setVisibility(pkKing ? VISIBLE : GONE);
        medalView.setVisibility(medal ? VISIBLE : GONE);
    }
}
