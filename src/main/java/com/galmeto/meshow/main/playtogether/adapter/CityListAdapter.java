/*
 * Shows a list of room cards in a RecyclerView, with each thumbnail sized so that two cards fit
 * side by side across the screen. Callers fill the shared rooms list through setRooms or
 * appendRooms, and each call redraws every row. onCreateViewHolder inflates a card and lets
 * ItemViewHolder apply the width and height computed in the constructor. onBindViewHolder sends
 * each row to bindItem, which fills in the text, starts the Glide image loads and uses
 * bindSideLabel to pick a corner label. Image callbacks compare a view tag with their path so that
 * a recycled view does not show an image from an older row.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<RoomNode> rooms;
    /**
     * Read by the click listener when the click happens, not when the row is bound, so a later
     * setCityId also changes the enter-from value for rows already on screen.
     */
    private int cityId;
    private int itemWidth;
    private int itemHeight;

    public CityListAdapter(Context context){
        this.context = context;
        rooms = new ArrayList<RoomNode>();
        // Computed only once, so a later change to Global.screenWidth does not resize cards. For
        // example, a 1080px screen where 6dp is 18px gives (1080 - 18) / 2 = 531, and the height
        // becomes 531 * 162 / 180 = 477.9, which the cast cuts to 477.
        itemWidth = (Global.screenWidth - Util.dip2px(context, 6.0F)) / 2;
        // thumbnail keeps a 180:162 aspect ratio
        itemHeight = (int) (itemWidth / (180/162.0));
    }
    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this check just guards the cast.
        if(holder instanceof ItemViewHolder){
            bindItem((ItemViewHolder)holder,rooms.get(position),position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        View rootView = LayoutInflater.from(context).inflate(com.galmeto.kkregion2.R.layout.kk_view_play_item, parent, false);
        return new  ItemViewHolder(rootView);
    }

    public void appendRooms(List<RoomNode> list){
        // A null list throws here in toString, before the rooms list is touched.
        Log.debug("PlaySubAdapter", "list = " + list.toString());
        if(rooms == null){
            rooms = new ArrayList<RoomNode>();
        }
        // Adds the rows after the existing ones without removing duplicates, and the full
        // notifyDataSetChanged rebinds every row, not only the new ones.
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    public void setCityId(int cityId) {
        this.cityId= cityId;
    }
    public void setRooms(List<RoomNode> list){
        Log.debug("PlaySubAdapter", "list = " + list.toString());
        if(rooms == null){
            rooms = new ArrayList<RoomNode>();
        }
        // Copies the caller's elements into the adapter's own list, so later changes to the
        // caller's list are not seen until the next setRooms or appendRooms.
        rooms.clear();
        rooms.addAll(list);
        notifyDataSetChanged();
    }



    private void  bindItem(final ItemViewHolder holder, final RoomNode node,final int position){
        // Uses the static frame when one is present and falls back to the small thumbnail. The
        // decoded size is fixed at 118x116dp, whatever size itemWidth gives the view.
        Glide.with(context).load(TextUtils.isEmpty(node.room_gif_static)?node.roomThumb_small:node.room_gif_static)
                            .asBitmap().placeholder(com.galmeto.bangim.R.drawable.kk_live_room_bg_4).error(com.galmeto.bangim.R.drawable.kk_live_room_bg_4)
                            .override(Util.dip2px(118.0F),Util.dip2px(116.0F))
                            .into(holder.roomThumb.getPictureView());
        final String roomName = node.roomName;
        // Only names longer than 8 characters are passed to MessageFormat.truncate with 7. A null or
        // empty name goes to setText unchanged.
        final String temp = (!TextUtils.isEmpty(roomName) && roomName.length() > 8) ?
                IChatMessage.MessageFormat.truncate(roomName, 7) : roomName;
        holder.roomName.setText(temp);
        if (!TextUtils.isEmpty(node.cityName)) {
            holder.memCount.setText(node.cityName);
        } else {
            holder.memCount.setText("");
        }
        if (!TextUtils.isEmpty(node.roomTheme)) {
            holder.roomTheme.setText(node.roomTheme);
        } else {
            holder.roomTheme.setText("");
        }
        final int playState = node.playState;
        // playState is kept at bind time. The value 0 both shows the icon here and makes a click
        // open the user space instead of the room.
        if (playState != 0) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setText(node.isPlaybackActor == 1 ? com.galmeto.kkregion2.R.string.kk_playback : com.galmeto.kkregion2.R.string.kk_rest);
        }
        final int roomIcon = node.roomIcon;
        // The label is hidden first because bindSideLabel only makes it visible in a branch that
        // matches, so a recycled row with no label would otherwise keep the previous row's label.
        holder.leftTab.setVisibility(View.GONE);
        bindSideLabel(holder.leftTab, node, roomIcon);
        final String modeLabelPath = node.modeLabelPath;
        // The tag is set even when the path is empty, so a load still pending from the row this
        // view showed before fails the tag check and is dropped.
        holder.onliveStatus.setTag(modeLabelPath);
        if (TextUtils.isEmpty(node.modeLabelPath)) {
            holder.onliveStatus.setVisibility(View.GONE);
        } else {
            holder.onliveStatus.setVisibility(View.VISIBLE);
            // Passing the application context ties this load to the application lifecycle rather
            // than to the current activity.
            Glide.with(context.getApplicationContext())
                    .load(node.modeLabelPath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (!modeLabelPath.equals(holder.onliveStatus.getTag())) {
                                return;
                            }
                            // Scales by density / 3. A 90x30 bitmap gives 90x30 at density 3 and
                            // 60x20 at density 2. The existing params object is changed in place,
                            // without a setLayoutParams call.
                            int width = (int) ((float) bitmap.getWidth() * Global.density / 3);
                            int height = (int) ((float) bitmap.getHeight() * Global.density / 3);
                            ViewGroup.LayoutParams params = holder.onliveStatus.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            holder.onliveStatus.setImageBitmap(bitmap);
                        }
                    });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playState is the value captured at bind time, not one read from the node when
                // the click happens.
                if(playState == 0){
                    Util.openUserSpace(context, node.userId, node.isActor(), false, 0, node.enterFrom);
                }else{
                    Intent intent = null;
                    // If ClassNotFoundException is thrown, intent stays null but is still passed
                    // on to startIfHandled below.
                    try {
                        intent = Util.getRoomIntent(context,node.userId, node.roomId, node.roomSource
                                , node.streamType, Util.getEnterFrom(String.valueOf(cityId), null));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The position is stored in a static field and reported in the event before
                    // the room is started.
                    RoomDataCollection.enterPosition = position;
                    MeshowUtilActionEvent.sendEvent("660", "66002"
                            , String.valueOf(node.userId), position + "");
                    Util.startIfHandled(context, intent);
                }
            }
        });
    }
    /**
     * Gives the same count as getItemCount, but returns 0 when rooms is null.
     */
    public int getRoomCount(){
        if(rooms != null){
            return rooms.size();
        }
        return 0;
    }

    /**
     * Picks the first label that applies, in this order: an icon image, red text when
     * sideLabelColor is 2, the week-star text when roomIcon is 6, then orange text. When none
     * applies, the view stays hidden as bindItem left it. The icon is placed at a fixed 80x25dp
     * with 5dp margins, and the text labels wrap their content 8dp from the top.
     */
    private void bindSideLabel(final TextView leftTab, RoomNode node, int roomIcon) {
        final String sideLabelIcon = node.sideLabelIcon;
        // Text branches also store their empty or null icon value as the tag, so any icon load
        // still pending for this view fails the check below.
        leftTab.setTag(sideLabelIcon);
        if (!TextUtils.isEmpty(node.sideLabelIcon)) {
            Glide.with(KKCommonApplication.getAppContext())
                    .load(node.sideLabelIcon)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // Drops the drawable if the view has since been rebound to a different
                            // icon.
                            if (!sideLabelIcon.equals(leftTab.getTag())) {
                                return;
                            }
                            leftTab.setBackgroundDrawable(glideDrawable);
                        }
                    });
            leftTab.setVisibility(View.VISIBLE);
            setLayoutBounds(leftTab, Util.dip2px(5.0F), Util.dip2px(5.0F), Util.dip2px(80.0F), Util.dip2px(25.0F));
            // The text is cleared because the icon arrives later as the background and must not
            // have leftover text drawn over it.
            leftTab.setText("");
        } else if (node.sideLabelColor == 2 && !TextUtils.isEmpty(node.sideLabelContent)) {
            leftTab.setBackgroundResource(com.galmeto.kkregion2.R.drawable.kk_room_tab_bg_red);
            leftTab.setVisibility(View.VISIBLE);
            setLayoutBounds(leftTab, 0, Util.dip2px(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftTab.setText(node.sideLabelContent);
        } else if (roomIcon == 6) {
            leftTab.setBackgroundResource(com.galmeto.kkregion2.R.drawable.kk_room_tab_bg_red);
            leftTab.setVisibility(View.VISIBLE);
            setLayoutBounds(leftTab, 0, Util.dip2px(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftTab.setText(com.galmeto.kkregion2.R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(node.sideLabelContent)) {
            leftTab.setBackgroundResource(com.galmeto.kkregion2.R.drawable.kk_room_tab_bg_orange);
            leftTab.setVisibility(View.VISIBLE);
            setLayoutBounds(leftTab, 0, Util.dip2px(8.0F), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftTab.setText(node.sideLabelContent);
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the label view must sit in a RelativeLayout. Any
     * other parent throws ClassCastException.
     */
    private void setLayoutBounds(View view,int left,int top,int width,int height){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }


    /**
     * An inner class so it can read itemWidth and itemHeight. The thumbnail is resized once when
     * the holder is created, not on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView roomThumb;
        private TextView roomName;
        private TextView memCount;
        private TextView playIcon;
        private TextView leftTab;
        private ImageView onliveStatus;
        private TextView roomTheme;

        public ItemViewHolder(View itemView) {
            super(itemView);
            roomThumb = (CornerImageView) itemView.findViewById(com.galmeto.kkregion2.R.id.room_thumb);
            ViewGroup.LayoutParams layoutParams = roomThumb.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            roomThumb.setLayoutParams(layoutParams);
            roomThumb.setShadeBackground(com.galmeto.bangim.R.drawable.kk_corner_shade);
            roomName = (TextView) itemView.findViewById(com.galmeto.kkregion2.R.id.room_name);
            memCount = (TextView) itemView.findViewById(com.galmeto.bangim.R.id.room_mem_count);
            playIcon = (TextView) itemView.findViewById(com.galmeto.bangim.R.id.room_play_icon);
            leftTab = (TextView) itemView.findViewById(com.galmeto.kkregion2.R.id.left_tab);
            onliveStatus = (ImageView) itemView.findViewById(com.galmeto.kkregion2.R.id.room_onlive_connect_status);
            roomTheme = (TextView) itemView.findViewById(com.galmeto.kkregion2.R.id.room_theme);
        }
    }
}
