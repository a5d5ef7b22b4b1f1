/*
 * Binds gift ranking rows in a load-more list: a row of view type 0 shows a gift's name, its icon
 * and up to three top users' avatars, and rows of any other type show as empty views. Tapping a
 * gift row opens a gift detail screen with the row's GiftRankInfo and logs an event. Tapping an
 * avatar goes through enterRoom, which either enters the user's room or opens their profile.
 * rankType picks the avatar layout and the event codes, and the context is shared by binding,
 * clicks and enterRoom until onActivityDestroy clears it.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.struct.GiftRankInfo;

/**
 * 礼物
 *
 */
public class GiftAdapter extends LoadMoreAdapter<GiftRankItemT> implements OnActivityStateListener {

	/**
	 * Used for inflating rows, loading images and starting activities; set in the constructor and
	 * cleared by onActivityDestroy.
	 */
	private Context context;
	/**
	 * Picks the avatar layout and the event codes: 1 shows one avatar and any other value up to
	 * three, while 0 selects the first code of each event pair.
	 */
	private int rankType;

	public GiftAdapter(Context context, int rankType) {
		super(context);
		setContext(context);
		this.rankType = rankType;
	}

	/**
	 * The base adapter's type wins unless it returns -1, in which case the item's own type field
	 * decides between the gift row (0) and the empty row.
	 */
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		if (type == -1) {
			return this.items.get(position).type;
		}
		return type;
	}

	/**
	 * ListView keeps one recycle pool per type, so every type returned above must be 0 or 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	protected View getRowView(final int position, View convertView, ViewGroup parent) {
		// A holder is built only when a type 0 view is inflated and is stored as that view's tag;
		// recycled views get it back from the tag.
		final RankItem rankItem;
		if (null == convertView) {
			rankItem = new RankItem();
			int viewtype = getItemViewType(position);
			if (viewtype == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_week_star_rank_item, parent, false);
				rankItem.background = (LinearLayout) convertView.findViewById(R.id.kk_week_star_rank_ll_bg);
				rankItem.icon = (ImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_icon);
				rankItem.name = (TextView) convertView.findViewById(R.id.kk_week_star_rank_tv_name);
				rankItem.avatarFirst = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator0);
				rankItem.avatarSecond = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator1);
				rankItem.avatarThird = (CircleImageView) convertView.findViewById(R.id.kk_week_star_rank_iv_avator2);
				// The listener is attached once per inflated row, so it reads the row's current
				// index from a tag that is set on every bind instead of capturing position.
				rankItem.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int idx = (int) v.getTag(com.galmeto.bangim.R.string.kk_rank_idx_tag);
						// Ignores a tag that points past the end of the list or at a slot that now
						// holds another row type.
						if(idx < 0 || idx >= items.size() || getItemViewType(idx) != 0)
							return;

						GiftRankItemT giftRankItemT = items.get(idx);
						if (null == giftRankItemT)
							return;

						GiftRankInfo rankInfo = (GiftRankInfo) giftRankItemT.data;
						if (null == rankInfo)
							return;

						try {
							// The detail activity is looked up by name at run time; if the class
							// is not found, the stack trace is printed and no screen opens.
							Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.main.rank.RankGiftDetailActivity"));
							intent.putExtra("GiftRankInfo", rankInfo);
							context.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						// This runs after the try block, so the event is sent whether or not the
						// screen opened; rankType 0 sends 5128 and any other value sends 5129.
						MeshowUtilActionEvent.sendValueEvent("51", rankType == 0 ? "5128" : "5129", new String[]{"giftId", "" + rankInfo.giftId});
					}
				});
				convertView.setTag(rankItem);
			} else {
				// Other types have no layout of their own: they show as an empty row.
				convertView = new View(context);
			}
		} else {
			rankItem = (RankItem) convertView.getTag();
		}
		// Runs for both new and recycled views; only type 0 rows have anything to fill.
		int type = getItemViewType(position);
		if(type == 0){
			// Refreshes the index that the row's click listener reads.
			rankItem.background.setTag(com.galmeto.bangim.R.string.kk_rank_idx_tag, position);
			GiftRankItemT giftRankItemT = items.get(position);
			// A null item or null data returns the view without binding it.
			if(null == giftRankItemT)
				return convertView;

			final GiftRankInfo rankInfo = (GiftRankInfo) giftRankItemT.data;
			if (null == rankInfo)
				return convertView;

			rankItem.name.setText(rankInfo.giftName);
			if (!TextUtils.isEmpty(rankInfo.giftIcon)) {
				// The icon is decoded at 45 dp square, for example 90 by 90 pixels at density 2.0;
				// an empty icon URL sets the default gift image directly.
				Glide.with(context).load(rankInfo.giftIcon).asBitmap().placeholder(com.galmeto.bangim.R.drawable.kk_gift_default).override((int) (45 * Global.density), (int) (45 * Global.density)).into(rankItem.icon);
			} else {
				rankItem.icon.setImageResource(com.galmeto.bangim.R.drawable.kk_gift_default);
			}

			// rankType 1 shows only the top user, in the avatarFirst slot; the other two slots are
			// hidden on each bind because a recycled row may have shown them.
			if(rankType == 1){
				rankItem.avatarThird.setVisibility(View.GONE);
				rankItem.avatarSecond.setVisibility(View.GONE);
                if(rankInfo.topUsers.size() > 0 && rankInfo.topUsers.get(0) != null) {
					// sex 1 picks the male placeholder and any other value the female one; the
					// sexless image is shown if the load fails.
					int intDrable = rankInfo.topUsers.get(0).sex == 1 ? ResourceUtil.getDrawableId("kk_head_avatar_men") : ResourceUtil.getDrawableId("kk_head_avatar_women");


					// The request is bound to the view, so a reused row drops its earlier load.
					rankItem.avatarFirst.setVisibility(View.VISIBLE);
					// Avatars are decoded at 40 dp square, which is 80 pixels at density 2.0.
					Glide.with(context).load(rankInfo.topUsers.get(0).avatar).asBitmap().placeholder(intDrable).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
							.into(rankItem.avatarFirst);

					// Listeners are replaced on every bind so they capture this row's rankInfo and
					// position.
					rankItem.avatarFirst.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterRoom(rankInfo.topUsers.get(0),position,rankInfo.giftId);
						}
					});
				}else{
					rankItem.avatarFirst.setVisibility(View.GONE);
				}
			} else{
				// For other rank types, user 0 goes in avatarThird, user 1 in avatarSecond and
				// user 2 in avatarFirst, and a slot with no user or a null user is hidden; with
				// two users, only avatarFirst is hidden.
				if(rankInfo.topUsers.size() > 0 && rankInfo.topUsers.get(0) != null) {
					int DrableTwo = rankInfo.topUsers.get(0).sex == 1 ? ResourceUtil.getDrawableId("kk_head_avatar_men") : ResourceUtil.getDrawableId("kk_head_avatar_women");
					rankItem.avatarThird.setVisibility(View.VISIBLE);
					Glide.with(context).load(rankInfo.topUsers.get(0).avatar).asBitmap().placeholder(DrableTwo).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
							.into(rankItem.avatarThird);

					rankItem.avatarThird.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterRoom(rankInfo.topUsers.get(0),position,rankInfo.giftId);
						}
					});
				} else{
					rankItem.avatarThird.setVisibility(View.GONE);
				}
				if(rankInfo.topUsers.size() > 1 && rankInfo.topUsers.get(1) != null) {
					int DrableTwo = rankInfo.topUsers.get(1).sex == 1 ? ResourceUtil.getDrawableId("kk_head_avatar_men") : ResourceUtil.getDrawableId("kk_head_avatar_women");
					rankItem.avatarSecond.setVisibility(View.VISIBLE);
					Glide.with(context).load(rankInfo.topUsers.get(1).avatar).asBitmap().placeholder(DrableTwo).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
							.into(rankItem.avatarSecond);

					rankItem.avatarSecond.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterRoom(rankInfo.topUsers.get(1),position,rankInfo.giftId);
						}
					});
				} else{
					rankItem.avatarSecond.setVisibility(View.GONE);
				}

				if(rankInfo.topUsers.size() > 2 && rankInfo.topUsers.get(2) != null) {
					int DrableThree = rankInfo.topUsers.get(2).sex == 1 ? ResourceUtil.getDrawableId("kk_head_avatar_men") : ResourceUtil.getDrawableId("kk_head_avatar_women");
					rankItem.avatarFirst.setVisibility(View.VISIBLE);
					Glide.with(context).load(rankInfo.topUsers.get(2).avatar).asBitmap().placeholder(DrableThree).override((int) (40 * Global.density), (int) (40 * Global.density)).error(com.galmeto.bangim.R.drawable.kk_head_avatar_nosex)
							.into(rankItem.avatarFirst);

					rankItem.avatarFirst.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterRoom(rankInfo.topUsers.get(2),position,rankInfo.giftId);
						}
					});
				}else {
					rankItem.avatarFirst.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	@Override
	public void onActivityDestroy() {
		// Drops the reference to the activity context when the activity is destroyed.
		context = null;
	}

	private void setContext(Context mContext) {
		context = mContext;
	}

	/**
	 * View holder for a type 0 row, created once per inflated view and kept in its tag.
	 */
	static class RankItem {
		ImageView icon;
		TextView name;
		CircleImageView avatarFirst;
		CircleImageView avatarSecond;
		CircleImageView avatarThird;
		LinearLayout background;
	}

	/**
	 * 进入直播间
	 *
	 * @param node
	 */
	private void enterRoom(RoomNode node,int position,long giftId) {
		// A node is sent to its room only when it is not the case that playState is 0 and
		// isPlaybackActor is not 1, and only when actorTag is 1. In that case the event logs
		// roomId and list position, and any other actorTag does nothing. Every other node opens
		// the profile page and logs userId and giftId. The codes are 5135 and 5134 for rankType 0,
		// and 5137 and 5136 otherwise.
		if (!(node.playState == 0 && node.isPlaybackActor != 1)) {
			if (node.actorTag == 1) {
				Util.enterRoom(context, node.userId, node.roomId, node.roomSource, 0, node.enterFrom);
				MeshowUtilActionEvent.sendEvent("51", this.rankType == 0 ? "5135" : "5137", String.valueOf(node.roomId), position+"");
			}
		} else {
			long userId = node.userId;
			Util.openUserSpace(context, userId, node.isActor(), false, node.sex, node.enterFrom);
			MeshowUtilActionEvent.sendEvent("51", this.rankType == 0 ? "5134" : "5136", String.valueOf(userId), String.valueOf(giftId));
		}
	}
}
