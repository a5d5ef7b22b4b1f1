/*
 * Shows a horizontal, paged strip of room members with round avatars and ranked money badges.
 * bindAudienceListener must run first, because it creates the layout manager and adapter. Before
 * that, setMembers does nothing and setStealth would fail. Load-more asks the listener for the
 * next slice of at most 10 members. setMembers replaces the list and total and turns load-more on
 * only while members remain. The adapter treats user id -999 as a placeholder entry and routes its
 * clicks separately.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.GlideCircleTransform;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class NobleTopLineView extends IRecyclerView{
    private static final String TAG = NobleTopLineView.class.getSimpleName();
    /**
     * Kept from the constructor for building the layout manager and adapter later.
     */
    private Context context;
    private NobleRecyclerAdapter recyclerAdapter;
    private RoomListener.RoomAudienceListener audienceListener;

    public void bindAudienceListener(RoomListener.RoomAudienceListener listener){
        audienceListener = listener;

        setItemAnimator(new DefaultItemAnimator());


        // Paging is driven by IRecyclerView's load-more callback.
        setOnLoadMoreListener(()->loadMoreMembers());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        recyclerAdapter = new NobleRecyclerAdapter(context, audienceListener);
        setAdapter(recyclerAdapter);
    }

    public void setStealth(boolean stealth){
        recyclerAdapter.setStealth(stealth);
    }

    public NobleTopLineView(Context context) {
        super(context);
        this.context = context;
    }

    public NobleTopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public NobleTopLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }



    /**
     * Requests the next slice after the loaded count. For example, with 25 loaded of 40 the
     * remainder is 15, capped to 10, so members 25 to 35 are requested; with 35 of 40, members 35
     * to 40 are requested. A remainder of 0 or less is only logged.
     */
    private void loadMoreMembers() {
        if (audienceListener == null || recyclerAdapter == null) {
            Log.info(TAG, "[adapter getview] add loadMore task: object null");
        } else {
            final int gettedCount = recyclerAdapter.getLoadedCount();
            final int totalMemberCount = recyclerAdapter.getTotalCount();

            int remainCount = totalMemberCount - gettedCount;

            if (remainCount > 0) {
                int loadCount = remainCount > 10 ? 10 : remainCount;

                Log.info(TAG, "[adapter getview] add loadMore task:" + gettedCount + "->"
                        + (gettedCount + loadCount));

                audienceListener.onAudienceRequest(gettedCount, gettedCount + loadCount);

            } else {
                Log.error(TAG, "[adapter getview] TYPE_LOADMORE but totalMemberCount = "
                        + recyclerAdapter.getTotalCount() + ",gettedCount = " + gettedCount);
            }
        }
    }

    /**
     * Load-more stays enabled only while the reported total exceeds the loaded count, so the last
     * page turns it off.
     */
    public void setMembers(ArrayList<RoomMember> members, int totalCount){
        if(recyclerAdapter != null) {
            recyclerAdapter.setMembers(members, totalCount);
            if (recyclerAdapter.getTotalCount() > recyclerAdapter.getLoadedCount()) {
                setLoadMoreEnabled(true);
            } else {
                setLoadMoreEnabled(false);
            }

        }
    }


    /**
     * Has no body; nothing is released here.
     */
    public void release() {

    }

    public static class NobleRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder>{

        private final Context context;
        private final RoomListener.RoomAudienceListener listener;
        private ArrayList<RoomMember> members;
        private int totalCount;
        /**
         * When true, onBindViewHolder shifts ranks down by one so the first row gets no badge.
         */
        boolean stealth = false;


        public NobleRecyclerAdapter(Context context, RoomListener.RoomAudienceListener listener){
            this.context = context;
            this.listener = listener;

        }

        public void setStealth(boolean stealth) {
            this.stealth = stealth;
        }


        public int getTotalCount(){
            return totalCount;
        }

        /**
         * Counts one entry fewer than the list holds: 11 entries give 10, and an empty list gives
         * -1.
         */
        public int getLoadedCount(){
            return members == null ? 0 :  members.size() - 1;
        }


        @Override
        public int getItemCount() {
            return members == null ? 0 :  members.size();
        }

        /**
         * A null list becomes a new empty one. Otherwise the caller's list is kept by reference
         * and the whole strip is redrawn.
         */
        public void setMembers(ArrayList<RoomMember> members, int totalCount){
            if (members == null) {
                this.members = new ArrayList<RoomMember>();
            } else {
                this.members = members;
            }

            this.totalCount = totalCount;
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.kk_room_noble_top_line_item, parent, false);
            return new ItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            RoomMember roomMember = null;

            // A position outside the list leaves roomMember null; the sex check below then falls
            // back to the male placeholder.
            if (members != null && position < members.size()) {
                roomMember = members.get(position);
            }

            // Members flagged by isMys always show the stealth head instead of their portrait.
            if (roomMember != null && roomMember.isMys()) {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.kk_room_stealth_head)
                        .transform(new GlideCircleTransform(context))
                        .into(holder.avatarView);
            }else {
                int headResId;
                if (roomMember == null || roomMember.getSex() == 1)
                    headResId = R.drawable.kk_head_avatar_men;
                else
                    headResId = R.drawable.kk_head_avatar_women;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();

                // With a null member the avatar is not touched, so the holder keeps whatever it
                // showed before.
                if (roomMember != null) {
                    // Normal members get a 34 dp round avatar. The placeholder gets a 48 dp guard
                    // image.
                    if (!isHiddenMember(roomMember)) {
                        Glide.with(context.getApplicationContext())
                                .load(roomMember.getPortraitUrl())
                                .transform(new GlideCircleTransform(context))
                                .placeholder(headResId)
                                .override(Util.dip2px(34), Util.dip2px(34))
                                .into(holder.avatarView);
                        holder.avatarView.setContentDescription(roomMember.getNickName());

                        params.width = Util.dip2px(34);
                        params.height = Util.dip2px(34);
                        holder.avatarView.setLayoutParams(params);
                    } else {

                        params.width = Util.dip2px(48);
                        params.height = Util.dip2px(48);
                        holder.avatarView.setLayoutParams(params);

                        holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.avatarView.setImageResource(R.drawable.kk_room_top_line_guard);
                        holder.itemView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Position is the rank unless stealth is on. Then position 0 becomes -1 and gets no
            // badge, and position 1 takes rank 0.
            int rank = position;
            if(stealth) {
                rank --;
            }
            // Hidden by default so a recycled holder never keeps an earlier row's badge.
            holder.moneyView.setVisibility(View.GONE);
            if (rank >= 0){
                if(roomMember.money > 0){
                    holder.moneyView.setVisibility(View.VISIBLE);
                    // the first three ranks get their own badge colour
                    int bgResId;
                    switch (rank){
                        case 0:
                            bgResId = R.drawable.kk_bg_with_circle_dfb300;
                            break;
                        case 1:
                            bgResId = R.drawable.kk_bg_with_circle_afbec4;
                            break;
                        case 2:
                            bgResId = R.drawable.kk_bg_with_circle_c8a382;
                            break;
                        default:
                            bgResId = R.drawable.kk_bg_with_circle_55000000;
                            break;
                    }

                    holder.moneyView.setBackgroundResource(bgResId);
                    holder.moneyView.setText(MeshowUtil.formatMoney(roomMember.money));
                } else {
                    holder.moneyView.setVisibility(View.GONE);
                }
            }

            // Copied into an effectively final local so the click lambda can capture it.
            RoomMember finalRoomMember = roomMember;
            holder.rootView.setOnClickListener(v -> {
                if(listener != null) {
                    if(isHiddenMember(finalRoomMember)){
                        listener.onHiddenMemberClick();
                    } else {
                        listener.onMemberClick(finalRoomMember);
                    }
                }
            });
        }

        // the placeholder entry carries the user id -999
        public boolean isHiddenMember(RoomMember member){
            return member.getUserId() == -999L;
        }
    }

    /**
     * Looks up the item's root, avatar and money views once per inflated row, for reuse on every
     * bind.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView moneyView;
        View rootView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            moneyView = (TextView) itemView.findViewById(R.id.top_line_money);
        }
    }
}
