/*
 * Drives the program room's header: a channel cover that holds either the room-info panel or a
 * next-actor panel, an owner info panel, and a nickname with a follow button. showRoomInfo stores
 * the RoomInfo and fills in the avatar and id text. Unless updates are suppressed or a user
 * profile has been shown, it also sets the nickname and follow state; showUserProfile then points
 * the nickname and follow target at another user. roomUserId records whose name is on screen, and
 * the name and follow click handlers compare it with the owner's id to pick a callback.
 * animateNextActorName slides the cover and swaps in the next-actor panel, and ten seconds later
 * showChannelInfoAnimation slides it back and restores the room-info panel.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.listener.AnimationListenerAdapter;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * 节目房间的固定roominfo
 */
public class MeshowProgramRoomInfoView implements IRoomInfoView {
    TextView nickNameView;
    TextView visitorNum;
    TextView followButton;
    ImageView channelAvatar;
    TextView roomName;
    RoomInfo roomInfo;
    /**
     * Never assigned in this class, so it stays 0f; the owner panel slides between this value and
     * -500.
     */
    private float restTranslationY;
    private String nickName;
    /**
     * Set by showUserProfile and not cleared anywhere here; once true, showRoomInfo stops
     * overwriting the nickname and follow state.
     */
    private boolean profileShown = false;
    /**
     * Id of the user whose nickname is currently shown, either the room owner or the profile user.
     * The click handlers compare it with the owner id.
     */
    long roomUserId;
    UserProfile userProfile;
    RoomListener.RoomInfoClick clickListener;
    View rootView;
    /**
     * Set by suppressUpdates and cleared by refreshNickName; while true, showRoomInfo leaves the
     * nickname and follow state alone.
     */
    private boolean suppressed;
    private View ownerInfoPanel;

    View roomInfoPanel;
    View nextActorPanel;

    View channelCover;
    TextView nextTitle;
    TextView nextActorName;

    /**
     * Hides the next-actor texts at once. After 500 ms it slides the cover back, using the same
     * factory call as animateNextActorName with its second and third arguments swapped, and shows
     * the room-info panel again.
     */
    private void showChannelInfoAnimation(){
        Log.info("MeshowProgramRoomInfoView","bug 7654 showChannelInfoAnimation 黄条开始 ");
        nextTitle.setVisibility(View.GONE);
        nextActorName.setVisibility(View.GONE);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops any slide still running so the new one starts from a clean state.
                channelCover.clearAnimation();
                TranslateAnimation translateAnimation = AnimationFactory.createTranslateAnimation(500, -310, 0, 0, 0);
                translateAnimation.setRepeatCount(0);
                channelCover.startAnimation(translateAnimation);

                nextActorPanel.setVisibility(View.GONE);
                roomInfoPanel.setVisibility(View.VISIBLE);
                translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                Log.info("MeshowProgramRoomInfoView","bug 7654 showChannelInfoAnimation 黄条结束 ");
            }
        },500);
    }

    /**
     * Restores the resting layout without animation: the room-info panel is shown and the cover
     * gets a left margin of 107 dp converted with Global.density (density 3.0 gives 321 px).
     */
    public void resetChannelLayout(){
        channelCover.clearAnimation();
        nextActorPanel.setVisibility(View.GONE);
        roomInfoPanel.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) channelCover.getLayoutParams();
        layoutParams.setMargins((int) (107 * Global.density),0,0,0);

    }


    @Override
    public void bindViews(View root, RoomListener.RoomInfoClick listener) {
        // Stored as the base type, but both click handlers cast it to
        // MeshowProgRoomInfoClickListener, so callers must pass that subtype.
        this.clickListener = listener;
        rootView = root;

        roomInfoPanel = root.findViewById(R.id.base_roominfo_panel);
        ownerInfoPanel = root.findViewById(R.id.owner_info);
        nickNameView = (TextView) root.findViewById(R.id.name);
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shown user's profile when the name belongs to someone other than the
                // owner and a profile is known; otherwise it opens the owner. roomInfo must
                // already be set by showRoomInfo.
                if(roomUserId != roomInfo.getUserId() && userProfile != null)
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener)clickListener).onUserNameClick(userProfile);
                else
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener)clickListener).onRoomOwnerNameClick(roomInfo);
            }
        });
        followButton = (TextView) root.findViewById(R.id.follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the owner while the owner's name is shown, otherwise the profile user.
                if(roomUserId == roomInfo.getUserId())
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener)clickListener).onFollowRoomOwner(roomInfo);
                else
                    ((MeshowProgramFragment.MeshowProgRoomInfoClickListener)clickListener).onFollowUser(userProfile);
            }
        });

        channelAvatar = (ImageView) root.findViewById(R.id.channel_avatar);
        roomName = (TextView) root.findViewById(R.id.room_name);
        visitorNum = (TextView) root.findViewById(R.id.visitor_num);


        nextActorPanel = root.findViewById(R.id.nextactor_panel);
        nextTitle = (TextView) root.findViewById(R.id.next_title);
        nextActorName = (TextView) root.findViewById(R.id.next_actor_name);

        channelCover = rootView.findViewById(R.id.channel_cover);
    }

    /**
     * Animates the owner panel's translationY from the rest value to -500 px over 300 ms;
     * slideOwnerInfoDown runs the same path in reverse.
     */
    public void slideOwnerInfoUp()
    {
        ValueAnimator animator = ValueAnimator.ofFloat(restTranslationY, -500f );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ownerInfoPanel.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public void slideOwnerInfoDown()
    {
        ValueAnimator animator = ValueAnimator.ofFloat(-500f, restTranslationY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ownerInfoPanel.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void showRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        int headResId;

        // Sex 1 picks the male placeholder; any other value picks the female one.
        if (roomInfo.getSex() == 1)
            headResId = R.drawable.kk_head_avatar_men;
        else
            headResId = R.drawable.kk_head_avatar_women;

        // The portrait is loaded into a SimpleTarget and the bitmap is set by hand. Without a URL
        // the avatar is cleared rather than showing a placeholder.
        if (!TextUtils.isEmpty(roomInfo.getPortrait256Url())) {
            final ImageView headView = this.channelAvatar;
            Glide.with(KKCommonApplication.getInstance())
                    .load(roomInfo.getPortrait256Url())
                    .asBitmap()
                    .placeholder(headResId)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            headView.setImageBitmap(resource);
                        }
                    });
        }else{
            channelAvatar.setImageDrawable(null);
        }

        // The nickname is cached even when it is not displayed, so refreshNickName can show it
        // later.
        nickName = roomInfo.getNickName();
        // The room name field shows the owner's numeric user id.
        roomName.setText(String.valueOf(roomInfo.getUserId()));

        if (!suppressed && !profileShown) {
            String nickNameStr = formatNickName(roomInfo.getNickName());
            nickNameView.setText(nickNameStr);

            roomUserId = this.roomInfo.getUserId();
            updateFollowState(roomInfo.getUserId());
        }
    }

    public void resetView(){
        resetChannelLayout();
    }

    /**
     * Keeps later showRoomInfo calls from changing the nickname until refreshNickName runs.
     */
    public void suppressUpdates() {
        suppressed = true;
    }

    /**
     * Clears suppression and redraws the cached owner nickname, using an empty string when none
     * was cached. It also makes the owner the follow target again, so roomInfo must be set.
     */
    public void refreshNickName(){
        suppressed = false;
        String nickNameStr = formatNickName(nickName!=null?nickName:"");
        nickNameView.setText(nickNameStr);
        roomUserId = roomInfo.getUserId();
        updateFollowState(roomUserId);
    }

    public long getRoomUserId() {
        return roomUserId;
    }

    public void showRoomInfoPanel(){
        nextActorPanel.setVisibility(View.GONE);
        roomInfoPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVisitorNum(long numOfAudience) {
        visitorNum.setText(ResourceUtil.getString(R.string.kk_roominfo_money,
                MeshowUtil.formatNumber(visitorNum.getContext(), numOfAudience)));
    }

    /**
     * The user must be non-null. It makes that user the name and follow target and blocks
     * showRoomInfo from switching back.
     */
    public void showUserProfile(UserProfile user) {
        profileShown = true;
        this.userProfile = user;
        roomUserId = userProfile.getUserId();

        String nickNameStr = formatNickName(user.getNickName());
        nickNameView.setText(nickNameStr);

        updateFollowState(user.getUserId());
        channelCover.clearAnimation();
    }

    @Override
    public void hideFollowButton() {
        followButton.setVisibility(View.GONE);
        // With the button gone, the name gets 14 dp on both sides; showFollowButton drops the
        // right margin to 0, leaving room for the button.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nickNameView.getLayoutParams();
        layoutParams.setMargins((int) (14 * Global.density),0,(int) (14 * Global.density),0);
    }

    @Override
    public void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nickNameView.getLayoutParams();
        layoutParams.setMargins((int) (14 * Global.density),0,0,0);
    }

    /**
     * && binds tighter than ||, so the button shows when there is no login token, or when the user
     * is neither followed nor the logged-in user. For example, a logged-in viewer who already
     * follows the user, or who is that user, sees it hidden.
     */
    private void updateFollowState(long userId) {
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) ||
                (!MeshowSetting.getInstance().hasInFollows(userId)) && MeshowSetting.getInstance().getUserId() != userId) {
            showFollowButton();
        } else {
            hideFollowButton();
        }
    }

    /**
     * Null or empty gives "". Names whose Util.getCharLength exceeds 10 go through truncate with
     * 4, and shorter ones are returned unchanged.
     */
    private String formatNickName(String nickname) {
        String nn;
        if (TextUtils.isEmpty(nickname)) {
            nn = "";
        } else if (!TextUtils.isEmpty(nickname) && Util.getCharLength(nickname) > 10) {
            nn = IChatMessage.MessageFormat.truncate(nickname,4);
        }else{
            nn = nickname;
        }
        return nn;
    }

    /**
     * Slides the cover. When the slide ends it swaps to the next-actor panel showing the name,
     * then posts showChannelInfoAnimation after 10000 ms to switch back.
     */
    public void animateNextActorName(final String name) {
        Log.info("MeshowProgramRoomInfoView","bug 7654 showNextActorName start 开始动画 名字左移出来");
        channelCover.clearAnimation();
        TranslateAnimation translateAnimation = AnimationFactory.createTranslateAnimation(500, 0, -310, 0, 0);
        translateAnimation.setRepeatCount(0);
        channelCover.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.info("MeshowProgramRoomInfoView","bug 7654 showNextActorName start 开始动画 名字左移完");
                roomInfoPanel.setVisibility(View.GONE);
                nextActorPanel.setVisibility(View.VISIBLE);

                nextTitle.setVisibility(View.VISIBLE);
                nextActorName.setVisibility(View.VISIBLE);
                nextActorName.setText(name);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MeshowProgramRoomInfoView.this.showChannelInfoAnimation();
                    }
                },10000);
            }
        });
    }
}
