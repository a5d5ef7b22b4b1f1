/*
 * Fills the standard room header with the owner avatar and an optional frame, the nickname, the
 * audience count and a follow button, and forwards clicks to RoomInfoClick. bindViews also chains
 * two Lottie animations. hideFollowButton plays the attention animation; its end starts the avatar
 * animation and removes the follow button, and the avatar animation's end hides itself. If the
 * Lottie setup throws, the exception is caught and ignored. When attentionAnim stays null as a
 * result, hideFollowButton simply hides the button.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserPropBean;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.util.MeshowUtil;

public class MeshowRoomInfoView implements IRoomInfoView {
    public TextView nameView;
    public TextView onlineInfo;
    public WearAvatarView avatarView;
    public View followButton;
    private KKLottieView attentionAnim;
    private KKLottieView avatarAnim;
    @Override
    public void bindViews(View root, RoomListener.RoomInfoClick listener) {
        nameView = (TextView) root.findViewById(R.id.name);
        onlineInfo = (TextView) root.findViewById(R.id.online_info);
        avatarView = (WearAvatarView) root.findViewById(R.id.wav_layout);
        followButton = root.findViewById(R.id.follow);

        // Tapping the audience count goes to the same callback as tapping the avatar.
        nameView.setOnClickListener(v -> listener.onNameClick());
        avatarView.setOnClickListener(v -> listener.onAvatarClick());
        onlineInfo.setOnClickListener(v -> listener.onAvatarClick());
        followButton.setOnClickListener(v -> listener.onFollowClick());
        try {
            attentionAnim = (KKLottieView) root.findViewById(R.id.attention_right_anim);
            attentionAnim.setAnimation("date_song_attention_right.json");
            attentionAnim.setVisibility(View.GONE);
            avatarAnim = (KKLottieView) root.findViewById(R.id.avatar_anim);
            avatarAnim.setAnimation("date_song_attention.json");
            // Runs once the follow confirmation finishes. It restarts the avatar animation from
            // frame 0 and then resets and hides the confirmation and the follow button.
            attentionAnim.addAnimatorListener(new AniEndListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(avatarAnim != null) {
                        if (avatarAnim.isAnimating()) {
                            avatarAnim.cancelAnimation();
                            // Resetting progress to 0 makes the next playAnimation start from the
                            // first frame.
                            avatarAnim.setProgress(0f);
                        }
                        avatarAnim.setVisibility(View.VISIBLE);
                        avatarAnim.playAnimation();
                    }
                    attentionAnim.cancelAnimation();
                    attentionAnim.setProgress(0f);
                    attentionAnim.setVisibility(View.GONE);
                    // The button is only removed here; until then hideFollowButton keeps it
                    // INVISIBLE, so its space is held while the animation plays.
                    followButton.setVisibility(View.GONE);
                }
            });

            avatarAnim.addAnimatorListener(new AniEndListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    avatarAnim.clearAnimation();
                    avatarAnim.setProgress(0f);
                    avatarAnim.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoomInfo(RoomInfo info) {
        // A null info leaves every view as it was.
        if(info == null){
            return;
        }

        int headResId;

        if (info.getSex() == 1)
            headResId = R.drawable.kk_head_avatar_men;
        else
            headResId = R.drawable.kk_head_avatar_women;

        Glide.with(KKCommonApplication.getInstance()).load(info.getPortraitUrl()).asBitmap().placeholder(headResId)
                .into(avatarView.getAvatarView());

        // The frame image is cleared first, so a room without a qualifying prop shows no frame
        // left over from a previous room.
        ImageView qmImgView = avatarView.getFrameView(false);
        qmImgView.setImageResource(0);
        // Only the first prop with type 8, isLight 1 and a non-empty small URL is loaded into the
        // frame view.
        for (UserPropBean bean : info.getUserPropList()) {
            if (bean.getType() == 8
                    && bean.getIsLight() == 1
                    && !TextUtils.isEmpty(bean.getSmallUrl())) {
                qmImgView = avatarView.getFrameView(true);
                Glide.with(KKCommonApplication.getInstance()).load(bean.getSmallUrl()).asBitmap().into(qmImgView);
                break;
            }
        }

        nameView.setText(info.getNickName());
        nameView.setSelected(true);
        // Same rule as the program view: show the button with no login token, or when the owner is
        // neither followed nor the logged-in user.
        if (TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) ||
                (!MeshowSetting.getInstance().hasInFollows(info.getUserId())) && MeshowSetting.getInstance().getUserId() != info.getUserId()) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVisitorNum(long numOfAudience) {
        onlineInfo.setText(ResourceUtil.getString(R.string.kk_roominfo_money,
                MeshowUtil.formatNumber(onlineInfo.getContext(), numOfAudience)));
    }

    // Plays the "followed" animation in place of the follow button; the button is hidden once it ends.
    @Override
    public void hideFollowButton(){
        // Restarts from frame 0 if a previous play is still running.
        if(attentionAnim != null){
            if(attentionAnim!= null && attentionAnim.isAnimating()) {
                attentionAnim.cancelAnimation();
                attentionAnim.setProgress(0f);
            }
            followButton.setVisibility(View.INVISIBLE);
            attentionAnim.setVisibility(View.VISIBLE);
            attentionAnim.playAnimation();
        }else {
            followButton.setVisibility(View.GONE);
        }
    }
}
