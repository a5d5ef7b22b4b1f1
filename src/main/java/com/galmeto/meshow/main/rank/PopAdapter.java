/*
 * Lists ranked rooms as rows showing a rank number, an avatar, the room name and an amount line.
 * The first three rows get a larger avatar, medal images and a bold name. setRooms replaces the
 * list and caches its size as the row count. getView binds each row by position and stores that
 * position in a tag, which the row's click listener reads back to open either the user's profile
 * page or the room, depending on the node's play state and rankType.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkregion2.R;

import java.util.ArrayList;

public class PopAdapter extends BaseAdapter implements OnActivityStateListener {

    private Context context;
    private ArrayList<RoomNode> rooms;
    /**
     * Row count reported by getCount; it is set only in setRooms, so it is 0 until then.
     */
    private int count;
    /**
     * Read by the click handler, where 5 always opens the profile, and by getItemViewType, where 4
     * gives type 0.
     */
    private int rankType;
    /**
     * When true, avatar URLs are built as avatarPrefix followed by node.avatar, and no load starts
     * if the prefix is null.
     */
    private boolean usePrefix;
    private String avatarPrefix;

    public PopAdapter(Context context) {
        this.context = context;
        this.rooms = new ArrayList<>();
    }

    /** Shows the ranked rooms, the first ranked first. */
    public void setRooms(ArrayList<RoomNode> rooms) {
        // The given list is kept by reference, so the row count only changes on the next setRooms
        // call; a null list throws at size().
        this.rooms = rooms;
        this.count = rooms.size();
        notifyDataSetChanged();
    }

    /**
     * Two recycle pools, matching the 0 or 1 that getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type for a given rankType: 0 when rankType is 4, otherwise 1.
        return rankType == 4 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItem rankItem;

        if (null == convertView) {
            rankItem = new RankItem();
            // Every row uses the same layout; the top-three style and the plain style are both in
            // it and are switched by visibility.
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_rank_list_item, parent, false);

            convertView.findViewById(com.galmeto.bangim.R.id.room_play_icon);
            rankItem.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            rankItem.name = (TextView) convertView.findViewById(com.galmeto.bangim.R.id.name);
            ImageView iconVip = (ImageView) convertView.findViewById(com.galmeto.bangim.R.id.lv_icon);

            rankItem.itemBg = convertView.findViewById(R.id.item_bg);
            rankItem.rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
            rankItem.rankText = (TextView) convertView.findViewById(R.id.txt_rank);
            rankItem.titleBg = (LinearLayout) convertView.findViewById(R.id.title_bg);
            TextView rankTypeTv = (TextView) convertView.findViewById(com.galmeto.bangim.R.id.title_text);
            rankItem.avatarBigLayout = (RelativeLayout) convertView.findViewById(R.id.avator_big_rl);
            rankItem.avatarBig = (CircleImageView) convertView.findViewById(R.id.avatar_big);
            rankItem.rankBigImg = (ImageView) convertView.findViewById(R.id.rank_big_img);
            rankItem.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.avatar_rl);
            rankItem.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
            rankItem.getSun = (TextView) convertView.findViewById(R.id.get_sun);
            rankItem.sunNum = (TextView) convertView.findViewById(R.id.sun_num);
            ImageView lineLayout = (ImageView) convertView.findViewById(R.id.line_layout);
            rankItem.rankIdxLayout = (FrameLayout) convertView.findViewById(R.id.rank_idx_layout);
            rankItem.rankBigCircle = (ImageView) convertView.findViewById(R.id.avatar_big_circle);

            // Attached once per inflated view; the position comes from the tag that is refreshed
            // on each bind, so a recycled row opens the node it currently shows.
            rankItem.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int idx = (int) v.getTag(com.galmeto.bangim.R.string.kk_rank_idx_tag);
                    if (idx < 0 || idx >= rooms.size())
                        return;

                    RoomNode node = rooms.get(idx);
                    if (null == node)
                        return;

                    // && binds before ||, so rankType 5 always opens the profile; for other types,
                    // a node with playState 0 and isPlaybackActor not 1 opens the profile, and
                    // every other node enters the room.
                    if (node.playState == 0 && node.isPlaybackActor != 1 || rankType == 5) {
                        long userId = node.userId;
                        Util.openUserSpace(context, userId, node.isActor(), false, node.sex, node.enterFrom);
                    } else {
                        Util.enterRoom(context, node.userId, node.roomId, node.roomSource, 0, node.enterFrom);
                    }
                }
            });
            convertView.setTag(rankItem);
        } else {
            rankItem = (RankItem) convertView.getTag();
        }
        // Set before the null-node check, so the click handler always sees this row's position.
        rankItem.itemBg.setTag(com.galmeto.bangim.R.string.kk_rank_idx_tag, position);

        // Rows here never show these parts of the layout, so they are hidden on every bind.
        rankItem.titleBg.setVisibility(View.GONE);
        rankItem.rankImg.setVisibility(View.GONE);

        RoomNode node = rooms.get(position);
        if (null == node)
            return convertView;

        // sex 1 picks the male default avatar and any other value the female one.
        int defaultAvatar = node.sex == 1 ?
                com.galmeto.bangim.R.drawable.kk_head_avatar_men : com.galmeto.bangim.R.drawable.kk_head_avatar_women;
        // Positions 0 to 2 use the 60 dp avatar and a bold name, and later positions the 40 dp
        // avatar; both branches set visibility and typeface because rows are recycled.
        if (position < 3) {
            rankItem.name.setTypeface(null, Typeface.BOLD);
            rankItem.avatarBigLayout.setVisibility(View.VISIBLE);
            rankItem.avatarLayout.setVisibility(View.GONE);

            rankItem.avatarBig.setDrawBackground(false);
            // The default is set first, so a recycled row does not keep the previous node's avatar
            // while a load is pending or when this node has no avatar.
            rankItem.avatarBig.setImageResource(defaultAvatar);

            if (!TextUtils.isEmpty(node.avatar)) {
                final ImageView avatarView = rankItem.avatarBig;
                if (usePrefix) {
                    if (avatarPrefix != null)
                        Glide.with(context).load((avatarPrefix + node.avatar)).asBitmap().placeholder(defaultAvatar).override((int) (60 * Global.density), (int) (60 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
                                .into(avatarView);
                } else {
                    Glide.with(context).load(node.avatar).asBitmap().placeholder(defaultAvatar).override((int) (60 * Global.density), (int) (60 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
                                .into(avatarView);
                }
            }
        } else {
            rankItem.name.setTypeface(null, Typeface.NORMAL);
            rankItem.avatarBigLayout.setVisibility(View.GONE);
            rankItem.avatarLayout.setVisibility(View.VISIBLE);

            rankItem.avatar.setDrawBackground(false);
            rankItem.avatar.setImageResource(defaultAvatar);

            if (!TextUtils.isEmpty(node.avatar)) {
                final ImageView avatarView = rankItem.avatar;
                if (usePrefix) {
                    if (avatarPrefix != null)
                        Glide.with(context).load((avatarPrefix + node.avatar)).asBitmap().placeholder(defaultAvatar).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
                                .into(avatarView);
                } else {
                    Glide.with(context).load(node.avatar).asBitmap().placeholder(defaultAvatar).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
                                .into(avatarView);
                }
            }
        }
        // The room name is shown with a leading space.
        rankItem.name.setText(" " + node.roomName);
        // Medal images change only for the first three positions; later rows hide the big avatar
        // layout, so the medal images on a recycled row are not visible.
        switch (position) {
            case 0:
                rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_one_big_img);
                rankItem.rankBigCircle.setImageResource(R.drawable.kk_rank_big_circle_one_img);
                break;
            case 1:
                rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_two_big_img);
                rankItem.rankBigCircle.setImageResource(R.drawable.kk_rank_big_circle_two_img);
                break;
            case 2:
                rankItem.rankBigImg.setImageResource(R.drawable.kk_rank_three_big_img);
                rankItem.rankBigCircle.setImageResource(R.drawable.kk_rank_big_circle_three_img);
            default:
                break;
        }
        //设置排行序号背景
        RelativeLayout.LayoutParams rankParmas = (RelativeLayout.LayoutParams) rankItem.rankIdxLayout.getLayoutParams();
        // Positions 0 to 8 show the numbers 1 to 9 in a 16 by 16 dp badge; from position 9, which
        // shows 10, the badge widens to 22 dp for two digits.
        if (position < 9) {
            rankParmas.width = (int) (16 * Global.density);
            rankParmas.height = (int) (16 * Global.density);
            rankItem.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_bg);
        } else {
            rankParmas.width = (int) (22 * Global.density);
            rankParmas.height = (int) (16 * Global.density);
            rankItem.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_double_bg);
        }
        rankItem.rankIdxLayout.setLayoutParams(rankParmas);
        // Evaluated left to right, so position 4 gives 4 + 1 = 5 and then "5", not "41".
        rankItem.rankText.setText(position + 1 + "");
        rankItem.getSun.setVisibility(View.VISIBLE);
        rankItem.sunNum.setVisibility(View.VISIBLE);
        // The amount is cast to int before it is formatted into the rank_sun_num string.
        rankItem.sunNum.setText(context.getString(R.string.rank_sun_num, Util.formatCount((int) node.amount)));

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the click handler reads rooms directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * View holder created once per inflated row and kept as its tag; one instance holds the views
     * of both the top-three style and the plain style.
     */
    class RankItem {
        LinearLayout titleBg;
        View itemBg;
        RelativeLayout avatarBigLayout;
        CircleImageView avatarBig;
        ImageView rankBigImg;
        TextView getSun;
        ImageView rankBigCircle;

        RelativeLayout avatarLayout;
        CircleImageView avatar;
        ImageView rankImg;
        ImageView rankIdx;
        TextView rankText;
        TextView name;
        TextView sunNum;

        FrameLayout rankIdxLayout;
    }
}
