/*
 * Shows a tappable card for one room member. The constructors copy the given profile into a
 * private NameCardInfo and note whether the card is the viewer's own, a stealth user's or the
 * system user's. getView inflates the layout once, wires every button and, when a card exists,
 * calls bindMemberInfo to fill the avatar, frame, ID, levels, VIP, nobility and medals. Button
 * taps go to the MenuClickListener as numeric action codes, or to the AttentionListener for
 * follow, and most of them first dismiss the pop stack. setFullScreen must come before getView,
 * and setWallMedals and updateAttentionState only after it, because they read or write views that
 * getView creates.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.pop.RoomPopableWithStack;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserPropBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class RoomMemMenuPop extends RoomPopableWithStack {

    private static final String TAG = "RoomMemMenuPop";

    /**
     * Category sent with every analytics event fired from this card, and also returned by
     * getPageId.
     */
    private static final String CATEGORY = "303";

    /**
     * Static, so one position is shared by every instance. -1 means unset, and getLocationX and
     * getLocationY turn it into 0 on first read.
     */
    protected static int sGravityX = -1;
    protected static int sGravityY = -1;
    /**
     * Set only by the base constructor, when the user id is -999. It then hides chat, ID, sex and
     * action rows in getView.
     */
    protected boolean isSystemUser;
    /**
     * Used to inflate the layout, load resources and strings, and build the context menus.
     * showViewerMenu and showAdminMenu do nothing while it is null.
     */
    protected Context context;
    // 昵称
    protected TextView nameTv;
    /**
     * Passed to every menu action. getView swaps it for the viewer's own nickname on the viewer's
     * own stealth card.
     */
    protected String displayName;
    /**
     * Identity used for follow state, menu actions and luck ID fallback text. getView may rewrite
     * it to the viewer's real id on their own stealth card.
     */
    protected long userId;
    protected boolean isStealth;
    // 是否自己
    protected boolean isSelf;
    /**
     * Cached after the first inflate, so getView builds and binds the views only once per
     * instance.
     */
    protected View rootView;

    /**
     * Its getUserId is the room owner's id. It is compared with the viewer and the card user to
     * choose menus and report types. It stays null with the short constructor.
     */
    protected RoomInfo roomInfo;

    protected MenuClickListener menuClickListener;

    /**
     * Private copy made in the constructor, or null when no profile was given. With null,
     * bindMemberInfo is skipped, and the click handlers that read it cannot be used.
     */
    protected NameCardInfo nameCard;

    /**
     * Shown only on the viewer's own card, and only when a name card exists.
     */
    protected LinearLayout meInfoLayout;

    /**
     * When true, getView looks up the date icon and head views, and the head click and date
     * binding use them. With false those fields stay null.
     */
    private boolean isForMicro;
    private ScrollView mainScrollView;

    private ImageView sexIcon;
    protected TextView luckIdText;
    private LinearLayout levelLayout;
    protected ImageView actorLevelIcon;
    private ImageView richIcon;

    private TextView medalView;
    private ImageView vipIcon;

    private RelativeLayout rankArea;
    private ImageView rankIcon;
    private ImageView nobilityBg;

    private TextView rankTv;

    private ImageView activityMedalOne;

    private ImageView activityMedalThreeIcon;

    private View dateIcon;
    private ImageView dateHeadIcon;

    /**
     * Defaults to 1 and is replaced from roomInfo when one is given. The value 12 hides the level
     * row, public chat button and first divider in getView.
     */
    private int roomSource;

    private TextView moreIcon;
    private View pkArea;

    private TextView fansCountTv;
    private TextView followsCountTv;

    private WallAdapter wallAdapter;
    private RecyclerView wallRecycler;
    private ImageView wallRightIcon;
    private ImageView activityMedalTwo;
    private WearAvatarView wearAvatarView;

    private TextView wallTitleTv;

    /**
     * Whether the viewer may manage this member. It decides what the more icon opens and whether
     * that icon shows.
     */
    private boolean isViewerAdmin;
    private TextView luckIdTv;
    private TextView areaTv;
    private TextView introductionTv;

    private TextView attentionBtn;
    protected AttentionListener attentionListener;

    private TextView copyBtn;

    private LinearLayout mainInfoLayout;
    private TextView reportBtn;
    private View rootBgView;
    /**
     * Read when getView sizes the scroll view and background, when bindMemberInfo decides on the
     * nobility card background, and in getAnimationStyle. Set it before getView.
     */
    private boolean fullScreen;
    /**
     * True only when a RoomMember profile has identity 2 or adminFlag 1. It picks the unset-admin
     * label and action 15 rather than set-admin and action 14.
     */
    private boolean isAdmin = false;
    /**
     * Blocks medal and avatar taps. In bindMemberInfo it also forces the more icon visible
     * whenever a medal list exists.
     */
    protected boolean clickDisabled = false;

    private View oneLineView;

    private View threeLineView;

    /**
     * Shared by the wall arrow and by every wall item through the adapter callback. The adapter
     * calls it with a null view, which this lambda never reads.
     */
    private View.OnClickListener wallRightClickListener = v -> {
        if (menuClickListener != null) {
            menuClickListener.onWallMore(userId);
        }
    };

    public interface IDiceClickListener {

    }

    /**
     * Receives follow taps unless menuClickListener intercepts them first.
     */
    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public interface AttentionListener {
        void onAttentionClick(long userId);
    }

    /**
     * Leaves every field at its default, so context, nameCard and roomInfo stay null unless a
     * subclass fills them.
     */
    public RoomMemMenuPop() {
    }

    public RoomMemMenuPop(Context context, String displayName, long userId, boolean isStealth, UserProfile nameCard,
                          RoomInfo roomInfo, boolean isViewerAdmin, boolean clickDisabled) {
        // Same as the full constructor with isForMicro false.
        this(context, displayName, userId, isStealth, nameCard, roomInfo, isViewerAdmin, clickDisabled, false);
    }

    public RoomMemMenuPop(Context context, String displayName, long userId, boolean isStealth, UserProfile nameCard, RoomInfo roomInfo,
                          boolean isViewerAdmin, boolean clickDisabled, boolean isForMicro) {
        // Runs the base constructor first, so isSelf, nameCard and isAdmin are ready before the
        // room fields are set. Without a roomInfo, roomSource keeps the base value 1.
        this(context, displayName, userId, isStealth, nameCard);
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            this.roomSource = roomInfo.getRoomSource();
        }
        this.isViewerAdmin = isViewerAdmin;
        this.clickDisabled = clickDisabled;
        this.isForMicro = isForMicro;
    }

    /**
     * isSelf is true when the id matches the logged-in user, or, in stealth, when it matches the
     * stored stealth id. For example, with a stealth id of 500, a stealth card for user 500 counts
     * as the viewer's own.
     */
    public RoomMemMenuPop(Context context, String displayName, long userId, boolean isStealth, UserProfile nameCard) {
        this.context = context;
        this.displayName = displayName;
        this.userId = userId;
        this.isStealth = isStealth;
        // -999 marks the system user. Every other id, including 0, is an ordinary member.
        if (userId == -999) {
            this.isSystemUser = true;
        }
        this.roomSource = 1;

        isSelf = MeshowSetting.getInstance().getUserId() == userId ||
                (isStealth && MeshowSetting.getInstance().getStealthUserId() == userId);

        // Copies field by field into a NameCardInfo, so later code reads one type whatever
        // subclass of UserProfile was passed.
        if (nameCard != null) {
            this.nameCard = new NameCardInfo();
            this.nameCard.setSex(nameCard.getSex());
            // Prefers the 128 portrait URL and falls back to the plain portrait URL when it is
            // empty.
            if (!TextUtils.isEmpty(nameCard.getPortrait128Url())) {
                this.nameCard.setPortraitUrl(nameCard.getPortrait128Url());
            } else {
                this.nameCard.setPortraitUrl(nameCard.getPortraitUrl());
            }
            this.nameCard.setUserId(nameCard.getUserId());
            this.nameCard.setOpenPlatform(nameCard.getOpenPlatform());
            this.nameCard.setNobalLevel(nameCard.getNobalLevel());
            this.nameCard.setNickName(nameCard.getNickName());
            this.nameCard.actorLevel = nameCard.actorLevel;
            this.nameCard.setActorTag(nameCard.getActorTag());
            this.nameCard.setRichLevel(nameCard.getRichLevel());
            this.nameCard.luckidType = nameCard.luckidType;
            this.nameCard.luckNewIdType = nameCard.luckNewIdType;
            this.nameCard.luckidIslight = nameCard.luckidIslight;
            this.nameCard.setIntroduce(nameCard.getIntroduce());
            this.nameCard.setLuckId(nameCard.getLuckId());
            this.nameCard.iconType = nameCard.iconType;
            this.nameCard.setVip(nameCard.getVip());
            this.nameCard.setMedalList(nameCard.getMedalList());
            this.nameCard.setIdentityType(nameCard.getIdentityType());
            this.nameCard.setFansCount(nameCard.getFansCount());
            this.nameCard.setFollowsCount(nameCard.getFollowsCount());
            this.nameCard.setCityId(nameCard.getCityId());
            this.nameCard.setUserPropList(nameCard.getUserPropList());
            this.nameCard.lastHandUser = nameCard.lastHandUser;

            // Only a RoomMember carries identity and adminFlag, so any other profile leaves
            // isAdmin false.
            if (nameCard instanceof RoomMember) {
                RoomMember member = (RoomMember) nameCard;
                Log.debug(TAG, "identity ==" + member.identity);
                if (member.identity == 2 || member.adminFlag == 1) {
                    isAdmin = true;
                }
            }
        }

    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // Later calls return the already bound view without rebinding. Data changed after the
        // first call does not reach the card this way.
        if (rootView != null) {
            return rootView;
        }

        // On the viewer's own stealth card, swaps in the real account id and nickname. nameCard is
        // updated too, so the binding, reports and menu actions all use the real id.
        if (isStealth && isSelf) {
            userId = MeshowSetting.getInstance().getUserId();
            displayName = MeshowSetting.getInstance().getNickName();

            if (nameCard != null) {
                nameCard.setUserId(userId);
            }
        }

        Log.info(TAG, "getView init");
        // Inflated without a parent, so the root's XML layout params are not applied. Subclasses
        // change the layout through getLayoutRes, which must keep the same view ids.
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        rootView.setFocusable(true);
        Log.info(TAG, "inflate ok");

        rootBgView = rootView.findViewById(R.id.root_bg);

        pkArea = rootView.findViewById(R.id.pk_area);
        // The PK area starts hidden. A tap goes to onMicPkClick or onPkClick, depending on which
        // abstract listener class menuClickListener extends.
        pkArea.setVisibility(View.GONE);
        ImageView pkIcon = (ImageView) rootView.findViewById(R.id.pk_icon);
        TextView pkRank = (TextView) rootView.findViewById(R.id.pk_rank);
        TextView pkRankDan = (TextView) rootView.findViewById(R.id.pk_rank_dan_tv);

        if (pkArea != null) {
            pkArea.setOnClickListener(v -> {
                if (menuClickListener != null) {
                    if (menuClickListener instanceof MicFragmentMenuClickListener) {
                        ((MicFragmentMenuClickListener) menuClickListener).onMicPkClick(userId);
                    }
                    if (menuClickListener instanceof MenuClickAndPKListener) {
                        ((MenuClickAndPKListener) menuClickListener).onPkClick(userId);
                    }
                }
            });
        }

        if (isForMicro) {
            dateIcon = rootView.findViewById(R.id.date_icon);
            dateHeadIcon = (ImageView) rootView.findViewById(R.id.date_head);
        }

        moreIcon = (TextView) rootView.findViewById(R.id.more_icon);

        // The full-screen root and main_rl both close the popup window, so taps around the card
        // dismiss it.
        rootView.findViewById(R.id.room_mem_pop_root).setOnClickListener(v -> {
            if (getPopWindow() != null){
                getPopWindow().dismiss();
            }
        });
        rootView.findViewById(R.id.main_rl).setOnClickListener(v -> {
            if (getPopWindow() != null){
                getPopWindow().dismiss();
            }
        });

        reportBtn = (TextView) rootView.findViewById(R.id.report_btn);
        reportBtn.setOnClickListener(v -> {
            reportMember();
        });

        // If the viewer owns the room, this opens the admin menu. An admin viewer gets a report
        // when the card shows the room owner, and the viewer menu otherwise. Everyone else gets a
        // report. For example, an admin viewer tapping the owner's card goes to reportMember.
        moreIcon.setOnClickListener(v -> {
            if (roomInfo.getUserId() == MeshowSetting.getInstance().getUserId()) {
                showAdminMenu();
            } else if (isViewerAdmin) {
                if (roomInfo.getUserId() == nameCard.getUserId()) {
                    reportMember();
                } else {
                    showViewerMenu();
                }
            } else {
                reportMember();
            }
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30314");
        });

        // Own card: hides the gift and chat action row.
        rootView.findViewById(R.id.mem_action_layout).setVisibility(isSelf ? View.GONE : View.VISIBLE);

        nameTv = (TextView) rootView.findViewById(R.id.name);
        nameTv.setText(displayName);

        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);// 性别

        luckIdText = (TextView) rootView.findViewById(R.id.luck_id);// ID

        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        actorLevelIcon = (ImageView) rootView.findViewById(R.id.actor_level_img);// 主播等级
        richIcon = (ImageView) rootView.findViewById(R.id.rich_img);// 财富等级

        medalView = (TextView) rootView.findViewById(R.id.model_img);// 勋章
        // The tag holds the title medal id set in bindMemberInfo, and no tag means no title medal,
        // so the tap is ignored. Action 9 passes the medal id in the userId slot.
        medalView.setOnClickListener(view -> {
            if (menuClickListener != null && view.getTag() != null && !clickDisabled) {
                MeshowUtilActionEvent.sendEvent(CATEGORY, "30310", String.valueOf((Integer) view.getTag()), null);

                menuClickListener.onMenuAction(9,
                        ((Integer) view.getTag()), displayName,
                        isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
        });
        vipIcon = (ImageView) rootView.findViewById(R.id.vip_img);// VIP

        nobilityBg = (ImageView) rootView.findViewById(R.id.nobility_bg);
        rankArea = (RelativeLayout) rootView.findViewById(R.id.rank_area);//贵族
        rankIcon = (ImageView) rootView.findViewById(R.id.rank_icon);
        rankTv = (TextView) rootView.findViewById(R.id.rank_tv);

        activityMedalOne = (ImageView) rootView.findViewById(R.id.activity_medal_one);// 活动勋章1
        activityMedalTwo = (ImageView) rootView.findViewById(R.id.activity_medal_two);// 活动勋章2
        activityMedalThreeIcon = (ImageView) rootView.findViewById(R.id.activity_medal_three);// 活动勋章3

        followsCountTv = (TextView) rootView.findViewById(R.id.follows_count);
        fansCountTv = (TextView) rootView.findViewById(R.id.fans_count);

        meInfoLayout = (LinearLayout) rootView.findViewById(R.id.me_info_ly);

        mainScrollView = (ScrollView) rootView.findViewById(R.id.main_sv);

        // Full screen makes the scroll view fill the window with a flat color. Otherwise it sits
        // 58dp below the top, converted to pixels by dip2px, on a rounded shadow background.
        RelativeLayout.LayoutParams scrollLP = (RelativeLayout.LayoutParams) mainScrollView.getLayoutParams();
        if (fullScreen) {
            scrollLP.topMargin = 0;
            scrollLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainScrollView.setBackgroundColor(ContextCompat.getColor(context, R.color.kk_1c1b1b));
        } else {
            scrollLP.topMargin = Util.dip2px(58);
            scrollLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mainScrollView.setBackgroundResource(R.drawable.kk_bg_1c1b1b_16_shadow);
        }

        mainInfoLayout = (LinearLayout) rootView.findViewById(R.id.main_info_ll);


        RelativeLayout.LayoutParams rootLP = (RelativeLayout.LayoutParams) rootBgView.getLayoutParams();
        // The main info block shows only for actors who are neither stealth nor the system user.
        // Their background is fixed at 483dp, but full screen overrides every case to match
        // parent.
        if (!isSystemUser && nameCard != null && nameCard.isActor() && !isStealth) {
            mainInfoLayout.setVisibility(View.VISIBLE);

            rootLP.height = Util.dip2px(483);
        } else {
            mainInfoLayout.setVisibility(View.GONE);
            rootLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (fullScreen) {
            rootLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The params are set again so the height change is applied to the view.
        rootBgView.setLayoutParams(rootLP);

        wallTitleTv = (TextView) rootView.findViewById(R.id.wall_tv);

        wallRecycler = (RecyclerView) rootView.findViewById(R.id.wall_rv);
        wallRightIcon = (ImageView) rootView.findViewById(R.id.wall_right_iv);
        wallRightIcon.setOnClickListener(wallRightClickListener);

        // The title stays blank until setWallMedals fills it.
        wallTitleTv.setText("");

        LinearLayoutManager wallLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false);
        wallRecycler.setLayoutManager(wallLayoutManager);
        wallRecycler.setItemAnimator(new DefaultItemAnimator());
        // Adds a 5dp left gap before every wall item except the first. Positions 0, 1 and 2 get
        // offsets 0, 5dp and 5dp.
        wallRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position != 0) {
                    outRect.left = Util.dip2px(5);
                }
            }
        });
        // A tap on any wall item behaves like the arrow and calls onWallMore with this card's
        // userId.
        wallAdapter = new WallAdapter(context, () -> {
            wallRightClickListener.onClick(null);
        });
        wallRecycler.setAdapter(wallAdapter);

        // The wall list and arrow stay hidden until setWallMedals gets a non-empty list.
        wallRecycler.setVisibility(View.GONE);
        wallRightIcon.setVisibility(View.GONE);

        luckIdTv = (TextView) rootView.findViewById(R.id.luck_id_tv);
        copyBtn = (TextView) rootView.findViewById(R.id.copy_tv);

        // Copies only when the ID text is non-empty. refreshLuckId fills it with the luck ID or
        // the plain user id, and blanks it for another user's stealth card.
        copyBtn.setOnClickListener(v -> {
            if (luckIdTv != null && !TextUtils.isEmpty(luckIdTv.getText().toString())) {
                Util.copyToClipboard(luckIdTv.getText().toString());

                Util.showToast(R.string.kk_copy_success);
            }

        });
        areaTv = (TextView) rootView.findViewById(R.id.area_tv);

        introductionTv = (TextView) rootView.findViewById(R.id.introduction_tv);
        introductionTv.setText(context.getString(R.string.kk_none));

        wearAvatarView = (WearAvatarView) rootView.findViewById(R.id.wav_view);
        // Without a name card, this layout keeps whatever visibility the XML gives it.
        if (nameCard != null) {
            if (isSelf) {
                meInfoLayout.setVisibility(View.VISIBLE);
            } else {
                meInfoLayout.setVisibility(View.GONE);
            }
        }

        wearAvatarView.setOnClickListener(v -> {
            // Taps on another user's stealth avatar, and on the system user's avatar, are ignored.
            // On the viewer's own card the stealth flag is passed as false, so the profile opens
            // normally.
            if (isStealth && !isSelf) {
                return;
            }
            if (menuClickListener != null && !clickDisabled) {
                if (!isSystemUser) {
                    MeshowUtilActionEvent.sendEvent(CATEGORY, "30302", String.valueOf(userId), null);

                    menuClickListener.onMenuAction(-1, userId, displayName,
                            isSelf ? false : isStealth, nameCard.getPortraitUrl(), nameCard.getSex(),
                            nameCard.isActor());
                }
            }
        });

        if (isForMicro) {
            // Opens the last hand user's card with action -1. The stealth flag is cleared when
            // that user is the logged-in viewer.
            dateHeadIcon.setOnClickListener(v -> {
                UserProfile userProfile = nameCard.lastHandUser;
                if (userProfile == null) {
                    return;
                }

                menuClickListener.onMenuAction(-1,
                        userProfile.getUserId(), nameCard.lastHandUser.getNickName(),
                        MeshowSetting.getInstance().getUserId() == nameCard.lastHandUser.getUserId() ? false : isStealth,
                        nameCard.lastHandUser.getPortraitUrl(), nameCard.lastHandUser.getSex(),
                        nameCard.lastHandUser.isActor());

                MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30313");
            });
        }

        // The gift, private chat and public chat buttons each log an event, dismiss the whole pop
        // stack, then send actions 5, 6 and 7.
        rootView.findViewById(R.id.gift_view).setOnClickListener(v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30306");

            if (getPopStack() != null) {
                getPopStack().dismiss();
            }
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(5, userId, displayName,
                        isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
        });

        TextView privateChatView = (TextView) rootView.findViewById(R.id.private_chat_view);
        privateChatView.setOnClickListener(v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30311");

            if (getPopStack() != null) {
                getPopStack().dismiss();
            }
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(6, userId, displayName,
                        isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
        });

        TextView publicChatView = (TextView) rootView.findViewById(R.id.public_chat_view);
        publicChatView.setOnClickListener(v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30312");

            if (getPopStack() != null) {
                getPopStack().dismiss();
            }
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(7, userId, displayName,
                        isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
        });

        attentionBtn = (TextView) rootView.findViewById(R.id.user_attention);
        oneLineView = rootView.findViewById(R.id.one_line_view);
        View twoLineView = rootView.findViewById(R.id.two_line_view);
        threeLineView = rootView.findViewById(R.id.three_line_view);

        // No follow button or divider on the viewer's own card or on stealth cards.
        attentionBtn.setVisibility(isSelf || isStealth ? View.GONE : View.VISIBLE);
        oneLineView.setVisibility(isSelf || isStealth ? View.GONE : View.VISIBLE);

        // The starting label comes from the locally stored follow list. updateAttentionState
        // relabels the button after a change.
        if (MeshowSetting.getInstance().hasInFollows(userId)) {
            attentionBtn.setText(context.getString(R.string.kk_dynamic_status_attentioned));
        } else {
            attentionBtn.setText(context.getString(R.string.kk_add_attention));
        }
        attentionBtn.setOnClickListener(v -> {
            // When interceptAttention returns true, the popup closes and the AttentionListener is
            // not called.
            if (menuClickListener != null && menuClickListener.interceptAttention()) {
                if (getPopWindow() != null) {
                    getPopWindow().dismiss();
                }
                return;
            }
            if (attentionListener != null) {
                attentionListener.onAttentionClick(userId);
            }
        });

        // Room source 12 drops the level row, public chat and its divider.
        if (roomSource == 12) {
            levelLayout.setVisibility(View.GONE);
            publicChatView.setVisibility(View.GONE);
            oneLineView.setVisibility(View.GONE);
        }

        // Another user's stealth card, or the system user's card: shows the stealth head and icon
        // and blanks the ID. It hides rank, medals, follow, private chat and levels.
        // bindMemberInfo runs next and may show some of these again, so it re-hides the stealth
        // parts at its end.
        if ((!isSelf && isStealth) || isSystemUser) {
            wearAvatarView.getAvatarView().setImageResource(R.drawable.kk_room_stealth_head);
            rankArea.setVisibility(View.GONE);

            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.kk_room_stealth_v_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            luckIdText.setCompoundDrawables(
                    drawable, null, null, null);
            luckIdText.setText("");
            luckIdText.setTextColor(context.getResources().getColor(R.color.kk_E562B2));
            luckIdTv.setText("");
            activityMedalOne.setVisibility(View.GONE);
            activityMedalTwo.setVisibility(View.GONE);
            activityMedalThreeIcon.setVisibility(View.GONE);

            attentionBtn.setVisibility(View.GONE);
            oneLineView.setVisibility(View.GONE);
            privateChatView.setVisibility(View.GONE);
            threeLineView.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }

        if (nameCard != null) {
            bindMemberInfo();
        }

        // Runs after the binding so these overrides win. The system user gets the level row back,
        // but no more icon, public chat, sex, action row or ID line.
        if (isSystemUser) {
            levelLayout.setVisibility(View.VISIBLE);

            moreIcon.setVisibility(View.GONE);

            publicChatView.setVisibility(View.GONE);
            oneLineView.setVisibility(View.GONE);

            sexIcon.setVisibility(View.GONE);
            rootView.findViewById(R.id.mem_action_layout).setVisibility(View.GONE);
            luckIdText.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Returns without reporting when the room or the card is missing. Report type 1 is used when
     * the card user owns the room, and 2 otherwise. The room id is the owner's id. The reported id
     * is added only when positive, and the nickname only when non-empty.
     */
    private void reportMember() {
        if (roomInfo == null || nameCard == null) {
            return;
        }
        CommitReportV2 commitReport = new CommitReportV2();
        if (roomInfo.getUserId() == nameCard.getUserId()) {
            commitReport.setReportType(1);
        } else {
            commitReport.setReportType(2);

        }
        commitReport.setRoomId(roomInfo.getUserId());
        if (nameCard.getUserId() > 0) {
            commitReport.setReportedUserId(nameCard.getUserId());
        }

        if (!TextUtils.isEmpty(nameCard.getNickName())) {
            commitReport.setReportedNickName(nameCard.getNickName());
        }
        // The stack is dismissed before the callback, so the report screen the listener opens is
        // not covered by this card.
        if (getPopStack() != null) {
            getPopStack().dismiss();
        }
        if (menuClickListener != null) {
            // The test matches the report type above: type 1 goes to onSelfReport, type 2 to
            // onReport.
            if (roomInfo.getUserId() == nameCard.getUserId()) {
                menuClickListener.onSelfReport(commitReport);
            } else {
                menuClickListener.onReport(commitReport);
            }
        }
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    /**
     * Subclasses may return another layout, which must contain every id that getView looks up.
     */
    protected int getLayoutRes() {
        return R.layout.kk_room_mem_pop;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Another user's stealth card gets a blank ID. A positive luck ID gets a color and icon chosen
     * by its type. Otherwise the plain user id shows in grey, for example luckId 0 with userId
     * 12345 prints the ID prefix plus 12345.
     */
    private void refreshLuckId() {
        int luckId = nameCard.getLuckId();
        // 隐身处理
        if (!isSelf && isStealth) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.kk_room_stealth_v_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            luckIdText.setCompoundDrawables(
                    drawable, null, null, null);
            luckIdText.setText("");
            luckIdText.setTextColor(context.getResources().getColor(R.color.kk_E562B2));
            luckIdTv.setText("");

        } else {
            if (luckId > 0) {
                Drawable drawable = null;
                // Starting color, kept by the lit branch when iconType matches no case below.
                int color = ContextCompat.getColor(context, R.color.kk_ffc653);
                int luckNewType = nameCard.luckNewIdType;
                switch (luckNewType) {
                    // Types 40 through 45 share one icon and red text.
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45: {
                        drawable = context.getResources().getDrawable(R.drawable.kk_meshow_icon_sheng);
                        color = Color.RED;
                        // setCompoundDrawables draws using the drawable's own bounds, so they must
                        // be set or the icon has no size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());

                        break;
                    }
                    case 1:
                    case 3:
                    case 4: {
                        int lightId = nameCard.luckidIslight;
                        // Only a lit ID (1) gets an icon. An unlit one hides the whole ID line.
                        if (lightId == 1) {
                            color = context.getResources().getColor(R.color.kk_ffc653);

                                drawable = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_orange);

                            // iconType 1 to 4 each pick a color and icon. Any other value keeps
                            // the orange defaults set just above.
                            int iconType = nameCard.iconType;
                            if (iconType == 4) {
                                color = context.getResources().getColor(R.color.kk_ffc653);
                                drawable = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_orange);
                            } else if (iconType == 3) {
                                color = context.getResources().getColor(R.color.kk_ff4e95);
                                drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_red);
                            } else if (iconType == 2) {
                                color = context.getResources().getColor(R.color.kk_b586ff);
                                drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                            } else if (iconType == 1) {
                                color = context.getResources().getColor(R.color.kk_ffdb90);
                                drawable = context.getResources().getDrawable(R.drawable.kk_lucky_id_black);
                            }
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                        } else {
                            // The text and color below are still applied while the view is hidden,
                            // and the drawable stays null.
                            luckIdText.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // Unknown types get grey text with no icon.
                    default: {
                        color = ContextCompat.getColor(context, R.color.kk_737380);
                        break;
                    }
                }

                luckIdText
                        .setCompoundDrawables(
                                drawable, null, null,
                                null);
                luckIdText.setTextColor(color);

                luckIdText
                        .setText(context.getString(R.string.kk_meshow_id_)
                                + luckId);
                // Plain digits, without the prefix, so the copy button copies only the number.
                luckIdTv.setText("" + luckId);
            } else {
                luckIdText.setCompoundDrawables(null, null, null,
                        null);
                luckIdText.setText(context.getString(R.string.kk_meshow_id_) + userId);
                luckIdText.setTextColor(ContextCompat.getColor(context, R.color.kk_737380));
                luckIdTv.setText(userId + "");
            }
        }

    }


    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }


    /**
     * Called once from getView, after all views are found and only when nameCard is non-null. It
     * reads the stealth, self, micro and full-screen flags as they are at that moment.
     */
    protected void bindMemberInfo() {


        String avatarUrl = nameCard.getPortraitUrl();
        Log.info(TAG, "avatarUrl=" + avatarUrl);
        // 隐身处理
        if (!isStealth || isSelf) {
            int defaultResId = R.drawable.kk_head_avatar_men;
            if (nameCard.getSex() == 1) {
                defaultResId = R.drawable.kk_head_avatar_men;
            } else {
                defaultResId = R.drawable.kk_head_avatar_women;
            }

            Glide.with(KKCommonApplication.getInstance()).load(avatarUrl).asBitmap().placeholder(defaultResId).error(defaultResId).into(wearAvatarView.getAvatarView());
        } else {
            wearAvatarView.getAvatarView().setImageResource(R.drawable.kk_room_stealth_head);
        }

        // Clears the frame, then loads the first prop of type 8 that is lit and has a large URL.
        // Later matches are skipped.
        wearAvatarView.getFrameView(false).setImageResource(0);
        List<UserPropBean> userPropList = nameCard.getUserPropList();
        for (UserPropBean userPropBean : userPropList) {
            if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1 && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
                Glide.with(KKCommonApplication.getInstance()).load(userPropBean.getLargeUrl()).asBitmap().into(wearAvatarView.getFrameView(true));
                break;
            }
        }

        // Own card shows the current nickname from settings, replacing displayName.
        if (isSelf) {
            nameTv.setText(MeshowSetting.getInstance().getNickName());
        }

        if (!TextUtils.isEmpty(nameCard.getIntroduce()) ) {
            introductionTv.setText(nameCard.getIntroduce());
        } else {
            introductionTv.setText(context.getString(R.string.kk_none));
        }

        // The date row appears only on micro cards, for non-stealth users who have a last hand
        // user. Its avatar defaults are chosen by that user's sex in the same way.
        if (isForMicro && !isStealth && nameCard.lastHandUser != null) {
            dateIcon.setVisibility(View.VISIBLE);
            dateHeadIcon.setVisibility(View.VISIBLE);

            int defaultResId;
            if (nameCard.lastHandUser.getSex() == 1) {
                defaultResId = R.drawable.kk_head_avatar_men;
            } else {
                defaultResId = R.drawable.kk_head_avatar_women;
            }

            Glide.with(KKCommonApplication.getInstance())
                    .load(nameCard.lastHandUser.getPortraitUrl())
                    .asBitmap()
                    .placeholder(defaultResId)
                    .error(defaultResId)
                    .into(dateHeadIcon);
        }

        sexIcon.setImageResource(nameCard.getSex() == 1 ? R.drawable.kk_namecard_man
                : R.drawable.kk_namecard_woman);
        // Hidden on every stealth card, including the viewer's own.
        sexIcon.setVisibility(isStealth ? View.GONE : View.VISIBLE);

        refreshLuckId();

        // City id 0 means no city, which leaves the area text blank.
        int areaId = nameCard.getCityId();
        if (areaId != 0) {
            areaTv.setText(Util.getCityName(KKCommonApplication.getInstance(), areaId, false));
        } else {
            areaTv.setText("");
        }

        int actorLevelRes = ResourceUtil.getActorLevelIcon(nameCard.actorLevel);
        // Actor level shows only for actors whose rich level is not an open-platform value.
        // Everyone else has the icon hidden.
        if (nameCard.isActor() && !OpenPlatformMagic.isOpenPlatform(nameCard.getRichLevel())) {
            actorLevelIcon.setImageResource(actorLevelRes);
            actorLevelIcon.setVisibility(View.VISIBLE);
        } else {
            actorLevelIcon.setVisibility(View.GONE);
        }

        ResourceUtil.setRichLevelIcon(nameCard.getRichLevel(), nameCard.getUserId(), richIcon);

        // 100001 gets the normal VIP icon and 100004 the super VIP icon. Any other positive value,
        // zero or a negative value hides the icon.
        if (nameCard.getVip() > 0) {
            switch (nameCard.getVip()) {
                case 100001:
                    vipIcon.setImageResource(R.drawable.kk_nomal_vip_icon);
                    break;
                case 100004:
                    vipIcon.setImageResource(R.drawable.kk_super_vip_icon);
                    break;
                default:
                    vipIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        nameTv.setTextColor(Util.getColor(R.color.kk_ffffff));
        // Because && binds tighter than ||, this reads as super VIP and not stealth, or stealth.
        // So every stealth card, and non-stealth super VIP cards, get pink names.
        if (nameCard.getVip() == 100004 && !isStealth || isStealth) {
            nameTv.setTextColor(Util.getColor(R.color.kk_ff0084));
        }

        // With no medal list, only the title medal is hidden. The rank area, more icon and
        // activity slots keep their earlier state.
        if ((nameCard.getMedalList() != null)) {
            // A type 1 title medal fills the text and stores its id as the tag for the tap
            // handler.
            UserMedal medal = UserMedal.getMedalByType(nameCard.getMedalList(), 1);
            if (medal != null) {
                medalView.setVisibility(View.VISIBLE);
                medalView.setText(medal.getName());
                medalView.setTag(medal.getMedalId());
            }

            // The type 2 medal drives the nobility rank badge on same-platform cards.
            UserMedal nobilityMedal = UserMedal.getMedalByType(nameCard.getMedalList(), 2);
            String url = null;
            if (nobilityMedal != null) {
                url = nobilityMedal.getIconUrl();
            }
            nobilityBg.setVisibility(View.GONE);
            // Other-platform users: the rank is hidden first and shown only if the lookup reports
            // a level of 1 or more.
            if (nameCard.isOtherPlatform()) {
                rankArea.setVisibility(View.GONE);
                OpenPlatformMagic.loadNobility(nameCard.getNobalLevel(),
                        new Callback2<OpenPlatformMagic.PlatformResource, Integer>() {
                            @Override
                            public void invoke(OpenPlatformMagic.PlatformResource platformResource, Integer integer) {
                                if (integer >= 1) {
                                    rankArea.setVisibility(View.VISIBLE);
                                    rankIcon.setBackgroundResource(getOtherNobilityIconRes(integer));
                                    rankTv.setText(getOtherNobilityNameRes(integer));
                                    rankArea.setBackgroundResource(getOtherNobilityBgRes(integer));
                                }
                            }
                        });
            } else {
                // The URL is set only from nobilityMedal, so a non-empty URL means the medal is
                // non-null when its name and light state are read. The badge needs a name and
                // light state 1.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(nobilityMedal.getName())
                        || nobilityMedal.getLightState() != 1) {
                    rankArea.setVisibility(View.GONE);
                } else {
                    rankArea.setVisibility(View.VISIBLE);
                    int level = nobilityMedal.getLevel();
                    // Levels of 1 or more map to icon, name and background. Outside full screen,
                    // the card background drawable is found by appending the level to
                    // kk_nobility_card_bg_.
                    if (level >= 1) {
                        try {
                            rankIcon.setBackgroundResource(getNobilityIconRes(level));
                            rankTv.setText(getNobilityNameRes(level));
                            rankArea.setBackgroundResource(getNobilityBgRes(level));

                            if (!fullScreen) {
                                nobilityBg.setVisibility(View.VISIBLE);
                                GlideUtil.loadBackground(nobilityBg,
                                        ResourceUtil.getDrawableId("kk_nobility_card_bg_" + level));
                            }

                        } catch (Exception e) {

                        }
                    }
                }
            }

            // clickDisabled always shows the more icon. Otherwise it shows only for admin viewers
            // on cards that are not the owner's. Own cards hide it again below.
            if (clickDisabled) {
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                moreIcon.setVisibility(isViewerAdmin && roomInfo.getUserId() != nameCard.getUserId() ? View.VISIBLE : View.GONE);
            }

            if (nameCard != null && nameCard.getMedalList() != null && nameCard.getMedalList().size() > 0) {
                // 活动勋章
                ArrayList<UserMedal> medals = nameCard.getMedalList();
                // Scans the list in order and takes lit medals of types 3, 4 or 5 that have an
                // icon and name. The first three fill the slots and any more are skipped. Icons
                // load at 16dp, for example 48 pixels at density 3.
                int count = 0;
                for (int i = 0; i < medals.size(); i++) {
                    UserMedal activityMedal = medals.get(i);
                    if (activityMedal != null) {
                        // 活动勋章
                        if (activityMedal.getType() == 3 || activityMedal.getType() == 4 || activityMedal.getType() == 5) {
                            if (activityMedal.getLightState() == 1) {
                                String iconUrl = activityMedal.getIconUrl();
                                if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(activityMedal.getName())) {
                                    count++;
                                    if (count == 1) {
                                        activityMedalOne.setVisibility(View.VISIBLE);
                                        Glide.with(context.getApplicationContext()).load(iconUrl).asBitmap().override((int) (16 * Global.density), (int) (16 * Global.density)).into(activityMedalOne);
                                    }
                                    if (count == 2) {
                                        activityMedalTwo.setVisibility(View.VISIBLE);
                                        Glide.with(context.getApplicationContext()).load(iconUrl).asBitmap().override((int) (16 * Global.density), (int) (16 * Global.density)).into(activityMedalTwo);
                                    }
                                    if (count == 3) {
                                        activityMedalThreeIcon.setVisibility(View.VISIBLE);
                                        Glide.with(context.getApplicationContext()).load(iconUrl).asBitmap().override((int) (16 * Global.density), (int) (16 * Global.density)).into(activityMedalThreeIcon);
                                    }
                                }

                            }
                        }

                    }
                }
            }


        } else {
            medalView.setVisibility(View.GONE);
        }

        // Re-hides rank and the three medal slots for someone else's stealth card, since the
        // binding above may have shown them.
        if (!isSelf && isStealth) {
            rankArea.setVisibility(View.GONE);
            activityMedalOne.setVisibility(View.GONE);
            activityMedalTwo.setVisibility(View.GONE);
            activityMedalThreeIcon.setVisibility(View.GONE);
        }

        // Own card: no more icon or report button, whatever was decided above.
        if (isSelf) {
            moreIcon.setVisibility(View.GONE);
            reportBtn.setVisibility(View.GONE);
        }

        // Empty-string concatenation turns the counts into text.
        fansCountTv.setText("" + nameCard.getFansCount());
        followsCountTv.setText("" + nameCard.getFollowsCount());

    }

    /**
     * Maps main-platform nobility level constants to rank backgrounds. An unmatched level falls
     * back to the lord background.
     */
    private int getNobilityBgRes(int level) {
        int resId = R.drawable.kk_rank_lord_bg;
        if (level == KKType.NobilityLevel.LORD) {
            resId = R.drawable.kk_rank_lord_bg;

        } else if (level == KKType.NobilityLevel.BARON) {
            resId = R.drawable.kk_rank_baron_bg;

        } else if (level == KKType.NobilityLevel.VISCOUNT) {
            resId = R.drawable.kk_rank_viscount_bg;

        } else if (level == KKType.NobilityLevel.EARL) {
            resId = R.drawable.kk_rank_earl_bg;

        } else if (level == KKType.NobilityLevel.MARQUESS) {
            resId = R.drawable.kk_rank_marquess_bg;

        } else if (level == KKType.NobilityLevel.DUKE) {
            resId = R.drawable.kk_rank_duke_bg;

        } else if (level == KKType.NobilityLevel.CROWN_PRINCE) {
            resId = R.drawable.kk_rank_crownprince_bg;
        } else if (level == KKType.NobilityLevel.KING) {
            resId = R.drawable.kk_rank_crownprince_bg;
        }
        return resId;
    }


    /**
     * Other-platform ranks reuse the main-platform backgrounds. An unmatched level falls back to
     * the viscount one.
     */
    private int getOtherNobilityBgRes(int level) {
        int resId = R.drawable.kk_rank_viscount_bg;
        if (level == KKType.OtherNobilityLevel.ENSIGN) {
            resId = R.drawable.kk_rank_viscount_bg;

        } else if (level == KKType.OtherNobilityLevel.LIEUTENANT_COLONEL) {
            resId = R.drawable.kk_rank_earl_bg;

        } else if (level == KKType.OtherNobilityLevel.GENERAL) {
            resId = R.drawable.kk_rank_marquess_bg;

        } else if (level == KKType.OtherNobilityLevel.MARSHAL) {
            resId = R.drawable.kk_rank_duke_bg;

        } else if (level == KKType.OtherNobilityLevel.SEA_EMPEROR) {
            resId = R.drawable.kk_rank_crownprince_bg;

        }
        return resId;
    }
    /**
     * Other-platform rank names. An unmatched level falls back to ensign.
     */
    private int getOtherNobilityNameRes(int level) {
        int resId = R.string.kk_ensign;
        if (level == KKType.OtherNobilityLevel.ENSIGN) {
            resId = R.string.kk_ensign;

        } else if (level == KKType.OtherNobilityLevel.LIEUTENANT_COLONEL) {
            resId = R.string.kk_lieutenant_colonel;

        } else if (level == KKType.OtherNobilityLevel.GENERAL) {
            resId = R.string.kk_general;

        } else if (level == KKType.OtherNobilityLevel.MARSHAL) {
            resId = R.string.kk_marshal;

        } else if (level == KKType.OtherNobilityLevel.SEA_EMPEROR) {
            resId = R.string.kk_sea_emperor;

        }
        return resId;
    }

    /**
     * Main-platform rank names. An unmatched level falls back to lord.
     */
    private int getNobilityNameRes(int level) {
        int resId = R.string.kk_lord;
        if (level == KKType.NobilityLevel.LORD) {
            resId = R.string.kk_lord;

        } else if (level == KKType.NobilityLevel.BARON) {
            resId = R.string.kk_baron;

        } else if (level == KKType.NobilityLevel.VISCOUNT) {
            resId = R.string.kk_viscount;

        } else if (level == KKType.NobilityLevel.EARL) {
            resId = R.string.kk_earl;

        } else if (level == KKType.NobilityLevel.MARQUESS) {
            resId = R.string.kk_marquess;

        } else if (level == KKType.NobilityLevel.DUKE) {
            resId = R.string.kk_duke;

        } else if (level == KKType.NobilityLevel.CROWN_PRINCE) {
            resId = R.string.kk_crownprince;

        } else if (level == KKType.NobilityLevel.KING) {
            resId = R.string.kk_king;

        }
        return resId;
    }

    /**
     * Other-platform rank icons. An unmatched level falls back to the ensign icon.
     */
    private int getOtherNobilityIconRes(int level) {
        int resId = R.drawable.kk_rank_other_ensign_icon;
        if (level == KKType.OtherNobilityLevel.ENSIGN) {
            resId = R.drawable.kk_rank_other_ensign_icon;

        } else if (level == KKType.OtherNobilityLevel.LIEUTENANT_COLONEL) {
            resId = R.drawable.kk_rank_other_lieutenant_colonel_icon;

        } else if (level == KKType.OtherNobilityLevel.GENERAL) {
            resId = R.drawable.kk_rank_other_general_icon;

        } else if (level == KKType.OtherNobilityLevel.MARSHAL) {
            resId = R.drawable.kk_rank_other_marshal_icon;

        } else if (level == KKType.OtherNobilityLevel.SEA_EMPEROR) {
            resId = R.drawable.kk_rank_other_sea_emperor_icon;

        }
        return resId;
    }

    /**
     * Main-platform rank icons. An unmatched level falls back to the lord icon.
     */
    private int getNobilityIconRes(int level) {
        int resId = R.drawable.kk_rank_lord_icon;
        if (level == KKType.NobilityLevel.LORD) {
            resId = R.drawable.kk_rank_lord_icon;
        } else if (level == KKType.NobilityLevel.BARON) {
            resId = R.drawable.kk_rank_baron_icon;
        } else if (level == KKType.NobilityLevel.VISCOUNT) {
            resId = R.drawable.kk_rank_viscount_icon;

        } else if (level == KKType.NobilityLevel.EARL) {
            resId = R.drawable.kk_rank_earl_icon;
        } else if (level == KKType.NobilityLevel.MARQUESS) {
            resId = R.drawable.kk_rank_marquess_icon;
        } else if (level == KKType.NobilityLevel.DUKE) {
            resId = R.drawable.kk_rank_duke_icon;
        } else if (level == KKType.NobilityLevel.CROWN_PRINCE) {
            resId = R.drawable.kk_rank_crownprince_icon;
        } else if (level == KKType.NobilityLevel.KING) {
            resId = R.drawable.kk_rank_crownprince_icon;
        }
        return resId;
    }


    @Override
    public int getAnimationStyle() {
        // Uses the right-fade animation when full screen and the room popup animation otherwise.
        return fullScreen ? R.style.AnimationListRightFade : R.style.KKRoomPopupColorAnimation;
    }

    /**
     * Action codes sent by this class: -1 for an avatar, 1, 2 and 3 from the admin menus, 5, 6 and
     * 7 from the action row, 9 for the title medal (medal id in userId), and 14 or 15 to set or
     * unset admin.
     */
    public interface MenuClickListener {
        void onMenuAction(int action, long userId, String displayName, boolean isStealth,
                          String pic, int sex, boolean isActor);

        void onWallMore(long userId);

        void onReport(CommitReportV2 commitReport);

        boolean interceptAttention();

        void onSelfReport(CommitReportV2 commitReport);

        void onPanelClosed();
    }

    /**
     * Lets this pop sit on the pop stack, which the action buttons clear with dismiss.
     */
    @Override
    public boolean isStackable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        // Transparent, so only the layout's own backgrounds are visible.
        return context.getResources().getDrawable(R.color.transparent);

    }

    @Override
    public String getPageId() {
        return CATEGORY;
    }

    @Override
    public int getLocationX() {
        // Lazily replaces the unset marker with 0. Being static, a value set here holds for every
        // later instance.
        if (sGravityX == -1) {
            sGravityX = 0;
        }
        return sGravityX;
    }

    @Override
    public int getLocationY() {
        if (sGravityY == -1) {
            sGravityY = 0;
        }
        return sGravityY;
    }

    @Override
    public int getHeight() {
        // Full height. Together with the transparent background, taps outside the card land on the
        // root view, which dismisses the popup.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    /**
     * Call only after getView, since it writes views getView creates. A null or empty list shows
     * the no-wall text and hides the list. Four medals show a title with count 4 and send the list
     * to the adapter.
     */
    public void setWallMedals(ArrayList<UserMedal> medals) {
        if (medals == null || medals.size() == 0) {
            wallTitleTv.setText(context.getString(R.string.kk_no_wall_info));
            wallRecycler.setVisibility(View.GONE);
            wallRightIcon.setVisibility(View.GONE);
        } else {
            wallRecycler.setVisibility(View.VISIBLE);
            wallRightIcon.setVisibility(View.VISIBLE);
            wallTitleTv.setText(context.getString(R.string.kk_wall_num, "" + medals.size()));
            if (wallAdapter != null) {
                wallAdapter.setMedals(medals);
            }
        }
    }

    /**
     * Horizontal medal wall. Every item tap runs the same callback, so none of them opens a medal
     * by position.
     */
    class WallAdapter extends RecyclerView.Adapter<WallAdapter.WallViewHolder> {

        private ArrayList<UserMedal> medals;
        private Context context;
        private Callback0 clickCallback;

        public WallAdapter(Context context, Callback0 clickCallback) {
            this.context = context;
            this.clickCallback = clickCallback;
        }

        /**
         * A null list is ignored and the previous items stay. Otherwise the adapter copies the
         * elements into its own list and redraws everything.
         */
        public void setMedals(ArrayList<UserMedal> medals) {
            if (medals == null) {
                return;
            }
            if (this.medals == null) {
                this.medals = new ArrayList<>();
            } else {
                this.medals.clear();
            }
            this.medals.addAll(medals);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setMedals first receives a list.
            return medals == null ? 0 : medals.size();
        }

        @NonNull
        @Override
        public WallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_wall_item, parent, false);
            return new WallViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull WallViewHolder holder, int position) {
            UserMedal userMedal = medals.get(position);
            holder.wallIcon.setOnClickListener(view -> {
                if (clickCallback != null) {
                    clickCallback.invoke();
                }
            });

            // Loads only when the icon URL is non-empty, and then fetches the large icon URL.
            if (userMedal != null && !TextUtils.isEmpty(userMedal.getIconUrl())) {
                GlideUtil.loadImageUrl(holder.wallIcon, userMedal.getLargeIconUrl(), null);
            }

        }

        class WallViewHolder extends RecyclerView.ViewHolder {

            ImageView wallIcon;

            public WallViewHolder(View itemView) {
                super(itemView);

                wallIcon = (ImageView) itemView.findViewById(R.id.wall_iv);
            }
        }

    }

    /**
     * 刷新关注
     */
    public void updateAttentionState(boolean hit, long userId) {
        // Ignores updates for other users. On the viewer's own stealth card the match uses the
        // real id set in getView.
        if (this.userId != userId) {
            return;
        }
        if (hit) {
            attentionBtn.setText(context.getString(R.string.kk_dynamic_status_attentioned));
        } else {
            attentionBtn.setText(context.getString(R.string.kk_add_attention));
        }
    }

    /**
     * Moderation menu for admin viewers: no speak, kick for one minute and kick out send actions
     * 1, 2 and 3. Each item logs an event and closes the menu.
     */
    private void showViewerMenu() {
        if (context == null) {
            return;
        }

        ReportContextMenu contextMenu = new ReportContextMenu(context);
        contextMenu.addItem(R.string.kk_room_mem_list_no_speak, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30303");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(1, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });
        contextMenu.addItem(R.string.kk_room_mem_list_kick_one_minute, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30304");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(2, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });

        contextMenu.addItem(R.string.kk_room_mem_list_kick_out, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30304");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(3, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });

        contextMenu.show();
    }

    /**
     * Menu for the room owner. The admin toggle is left out for stealth cards. It sends action 15
     * when the member is already admin and 14 otherwise, followed by the same three moderation
     * items as the viewer menu.
     */
    private void showAdminMenu() {
        if (context == null) {
            return;
        }
        int resId = isAdmin ? R.string.kk_room_mem_list_unset_admin : R.string.kk_room_mem_list_set_admin;

        final ReportContextMenu contextMenu = new ReportContextMenu(context);

        if (!isStealth) {
            contextMenu.addItem(resId, v -> {
                if (menuClickListener != null) {
                    if (isAdmin) {
                        menuClickListener.onMenuAction(15, userId, displayName,
                                isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
                    } else {
                        menuClickListener.onMenuAction(14, userId, displayName,
                                isStealth, nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
                    }
                }

                contextMenu.dismiss();
            });
        }

        contextMenu.addItem(R.string.kk_room_mem_list_no_speak, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30303");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(1, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });

        contextMenu.addItem(R.string.kk_room_mem_list_kick_one_minute, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30304");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(2, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });

        contextMenu.addItem(R.string.kk_room_mem_list_kick_out, v -> {
            MeshowUtilActionEvent.sendClickEvent(CATEGORY, "30304");
            if (menuClickListener != null) {
                menuClickListener.onMenuAction(3, userId, displayName, isStealth,
                        nameCard.getPortraitUrl(), nameCard.getSex(), nameCard.isActor());
            }
            contextMenu.dismiss();
        });

        contextMenu.show();
    }

    /**
     * Must be called before getView, because the layout sizes and the nobility background read
     * this flag only while binding.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    public void setStatusChanged(boolean statusChanged) {

    }

    /**
     * Forwards menu actions, both report calls and onPanelClosed to the wrapped listener.
     * Subclasses still supply onWallMore, interceptAttention and onPkClick, which the PK area
     * calls.
     */
    public static abstract class MenuClickAndPKListener implements MenuClickListener {
        MenuClickListener menuClickListener;

        public MenuClickAndPKListener(MenuClickListener menuClickListener) {
            this.menuClickListener = menuClickListener;
        }

        @Override
        public void onMenuAction(int action, long userId, String displayName, boolean stealth,
                                 String portrait, int gender, boolean isActor) {
            menuClickListener.onMenuAction(action, userId, displayName, stealth, portrait, gender, isActor);
        }

        @Override
        public void onSelfReport(CommitReportV2 commitReport) {
            menuClickListener.onSelfReport(commitReport);
        }

        @Override
        public void onPanelClosed() {
            menuClickListener.onPanelClosed();
        }

        @Override
        public void onReport(CommitReportV2 commitReport) {
            menuClickListener.onReport(commitReport);
        }

        public abstract void onPkClick(long userId);
    }


    /**
     * Used for micro cards: the PK area calls onMicPkClick, and subclasses implement every
     * MenuClickListener method themselves.
     */
    public static abstract class MicFragmentMenuClickListener implements MenuClickListener {
        public abstract void onMicPkClick(long userId);
    }




}
