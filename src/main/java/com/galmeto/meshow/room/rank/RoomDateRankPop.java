/*
 * Keeps two member lists, the rank and the online members, and renders them into a panel that is
 * built lazily. Setters and updates only change the lists and counts, then call refresh, which
 * redraws from scratch once the view exists. Before getView has run, refresh returns at once and
 * the data waits in the lists. getView builds the panel once, lets subclasses add header views
 * under the title, and redraws; release drops the panel so that the next getView builds a new one.
 * Taps on rank rows go to the rank listener with the user id, and taps on online rows go to the
 * audience listener with the member.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.room.poplayout.PopPanel;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A date room's rank pop: the users who gave the most on the room's seats (the rank the room
 * socket sends) and, below, who is online. A tap on a user opens his card.
 */
public class RoomDateRankPop implements RoomPopable {

    protected final Context context;
    protected final View rootView;
    protected final RoomListener.RoomRankListener rankListener;
    protected final RoomListener.RoomAudienceListener audienceListener;
    protected final BaseKKFragment fragment;
    protected final boolean kingMode;
    /**
     * Owned by this pop and filled by copying the given lists' elements, so the caller may change
     * its own list afterwards.
     */
    protected final List<RoomMember> rankMembers = new ArrayList<>();
    protected final List<RoomMember> onlineMembers = new ArrayList<>();
    protected boolean showAll;
    protected long roomId;
    protected int roomSource;
    protected RoomInfo roomInfo;
    protected int memberCount;
    protected int guestCount;
    /**
     * Set by hideContent and cleared by showContent; while it is set, refresh hides the rank
     * layout.
     */
    protected boolean contentHidden;
    protected LinearLayout contentView;
    protected LinearLayout rankLayout;
    protected TextView onlineTitle;
    protected LinearLayout onlineLayout;

    public RoomDateRankPop(Context context, View rootView, RoomListener.RoomRankListener rankListener, boolean kingMode,
                           RoomListener.RoomAudienceListener audienceListener, BaseKKFragment fragment) {
        this.context = context;
        this.rootView = rootView;
        this.rankListener = rankListener;
        this.kingMode = kingMode;
        this.audienceListener = audienceListener;
        this.fragment = fragment;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Reads the context's current configuration on each call, so the result follows rotation.
     */
    public boolean isHoriMode() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Replaces the rank. appendMembers adds after the existing entries without checking for
     * duplicates, so a member sent twice takes two places.
     */
    public void setMembers(List<RoomMember> members) {
        rankMembers.clear();
        appendMembers(members);
    }

    public void appendMembers(List<RoomMember> members) {
        if (members != null) {
            rankMembers.addAll(members);
        }
        refresh();
    }

    /** The online members with the room's member and guest counts. */
    public void updateMembers(List<RoomMember> members, int memberCount, int guestCount) {
        onlineMembers.clear();
        if (members != null) {
            onlineMembers.addAll(members);
        }
        // memberCount feeds the online title; guestCount is only stored.
        this.memberCount = memberCount;
        this.guestCount = guestCount;
        refresh();
    }

    /** Takes the rank down (it was cleared); the next rank the room sends fills it again. */
    public void hideContent() {
        // The rank list is emptied as well as hidden, so showContent on its own shows an empty
        // rank until members arrive.
        contentHidden = true;
        rankMembers.clear();
        refresh();
    }

    public void showContent() {
        contentHidden = false;
        refresh();
    }

    @Override
    public View getView() {
        // Built only once per panel lifetime, so addHeaderViews runs once per build and not on
        // every show.
        if (contentView == null) {
            contentView = PopPanel.create(context);
            PopPanel.addTitle(contentView, R.string.kk_date_rank_title);
            addHeaderViews(contentView);
            rankLayout = new LinearLayout(context);
            rankLayout.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(rankLayout);
            onlineTitle = new TextView(context);
            onlineTitle.setTextColor(Color.BLACK);
            contentView.addView(onlineTitle);
            onlineLayout = new LinearLayout(context);
            onlineLayout.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(onlineLayout);
        }
        // Redrawn on every getView, so a reused panel shows data that arrived while it was off
        // screen.
        refresh();
        return contentView;
    }

    /** Views a room kind adds under the title. */
    protected void addHeaderViews(LinearLayout parent) {
    }

    protected void refresh() {
        if (contentView == null) {
            return;
        }
        rankLayout.removeAllViews();
        // The rank layout stays gone while contentHidden is set, even if members arrive after
        // hideContent; only showContent shows it again.
        rankLayout.setVisibility(contentHidden ? View.GONE : View.VISIBLE);
        for (int i = 0; i < rankMembers.size(); i++) {
            final RoomMember member = rankMembers.get(i);
            TextView item = new TextView(context);
            item.setTextColor(Color.DKGRAY);
            // Places count from 1 in list order; the third member reads "3. " before the name.
            item.setText((i + 1) + ". " + member.getNickName());
            // Each row's lambda captures its own member, so a tap reports that row's user even
            // after later refreshes replace the list.
            item.setOnClickListener(v -> {
                if (rankListener != null) {
                    rankListener.onUserClick(member.getUserId());
                }
            });
            rankLayout.addView(item);
        }
        // The shown count is the larger of the reported count and the listed members: a count of 3
        // with 5 listed shows 5, and a count of 40 with 5 listed shows 40.
        onlineTitle.setText(context.getString(R.string.kk_date_rank_online) + " " + Math.max(memberCount, onlineMembers.size()));
        onlineLayout.removeAllViews();
        for (final RoomMember member : onlineMembers) {
            TextView item = new TextView(context);
            item.setTextColor(Color.DKGRAY);
            item.setText(member.getNickName());
            item.setOnClickListener(v -> {
                if (audienceListener != null) {
                    audienceListener.onMemberClick(member);
                }
            });
            onlineLayout.addView(item);
        }
    }

    @Override
    public void release() {
        // Only the panel is dropped; the lists and counts remain, so the next getView builds a
        // fresh panel that already shows them.
        contentView = null;
    }
}
