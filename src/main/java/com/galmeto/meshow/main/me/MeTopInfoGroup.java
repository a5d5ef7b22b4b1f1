/*
 * Manages the profile header of the Me screen: avatar and frame overlay, nickname, level icons,
 * login entry and stealth switch. The constructor binds the views and applies the visitor or user
 * layout; refreshUserInfo does the same and, for users, fills the header from the profile cached
 * in MeshowSetting. onUserProfileLoaded takes a parsed name card and, only if it belongs to the
 * current user, uses a cached avatar file, stores the prop list, draws a frame and updates the
 * icons and the switch. A stealth click shows the shared progress dialog and sends SetStealthReq,
 * and onProfileSynced later dismisses the dialog.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.R;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserPropBean;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.sns.req.SetStealthReq;

import java.io.File;

/**
 * 获取用户基本信息
 */
class MeTopInfoGroup implements View.OnClickListener{
	private static final String TAG = MeTopInfoGroup.class.getSimpleName();

	private Context context;
	private View rootView;
	private TextView stealthSwitchText;
	private View headTopView;
	private View baseInfoView;
	private TextView nameText;
	private WearAvatarView avatarLayout;
	private TextView loginRegisterText;
	private ImageView richStartIcon;
	private ImageView richLevelIcon;
	/**
	 * Supplied by the owner. When it is null, showProgressMessage and dismissProgress do nothing.
	 */
	private CustomProgressDialog progressDialog;

	MeTopInfoGroup(Context context, View rootView,CustomProgressDialog progressDialog) {
		this.context = context;
		this.rootView = rootView;
		this.progressDialog=progressDialog;
		initViews();
	}

	/**
	 * The visitor branch also resets the avatar to the no-sex drawable and clears the getFrameView(false)
	 * overlay. The other branch leaves stealthSwitchText alone, because its visibility comes from
	 * updateStealthSwitch.
	 */
	private void updateLoginState(boolean isVisitor) {
		if(isVisitor){
			baseInfoView.setVisibility(View.GONE);
			loginRegisterText.setVisibility(View.VISIBLE);
			stealthSwitchText.setVisibility(View.GONE);
			headTopView.setVisibility(View.VISIBLE);
			avatarLayout.getAvatarView().setImageResource(R.drawable.kk_head_avatar_nosex_w);
			avatarLayout.getFrameView(false).setImageResource(R.color.transparent);
		}else {
			baseInfoView.setVisibility(View.VISIBLE);
			loginRegisterText.setVisibility(View.GONE);
			headTopView.setVisibility(View.GONE);
		}
	}
	private void dismissProgress() {
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	private void initViews() {

		baseInfoView = rootView.findViewById(com.galmeto.kkregion2.R.id.me_base_info);
		nameText = rootView.findViewById(R.id.name_tv);
		headTopView = rootView.findViewById(com.galmeto.kkregion2.R.id.head_top);
		avatarLayout = rootView.findViewById(com.galmeto.kkregion2.R.id.wav_layout);
		loginRegisterText = rootView.findViewById(com.galmeto.kkregion2.R.id.me_tv_login_register);
		richLevelIcon = rootView.findViewById(com.galmeto.kkregion2.R.id.rich_or_actor_lv);

		richStartIcon = rootView.findViewById(com.galmeto.kkregion2.R.id.rich_image_start);
		stealthSwitchText = rootView.findViewById(com.galmeto.kkregion2.R.id.me_stealth_switch);
		nameText.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		loginRegisterText.setOnClickListener(this);
		stealthSwitchText.setOnClickListener(this);
		// Sets only the initial layout; profile data is filled in later by refreshUserInfo or
		// onUserProfileLoaded.
		updateLoginState(MeshowSetting.getInstance().isVisitor());

	}

	private void loadUserInfo() {

		UserProfile p = MeshowSetting.getInstance().getUserProfile();
		String avatar = MeshowSetting.getInstance().getAvatarUrl();
		int headId;
		if(p != null){
			// Placeholder by sex: 1 picks the men drawable, any other value the women one, and a
			// missing profile the no-sex drawable.
			headId=p.getSex()==1?R.drawable.kk_head_avatar_men:R.drawable.kk_head_avatar_women;
		}else{
			headId=R.drawable.kk_head_avatar_nosex_w;
		}
		// Loading with the application context ties the request to the app's lifecycle instead of
		// this screen's.
		Glide.with(KKCommonApplication.getInstance())
				.load(avatar)
				.asBitmap()
				.placeholder(headId)
				.into(avatarLayout.getAvatarView());
		loginRegisterText.setVisibility(View.GONE);
		// With a null profile, the name and level icons keep whatever they showed before.
		if(p != null)
			nameText.setText(p.getNickName());

		/**
		 * 不同主播，设置不同的主播图标
		 */
		if(p != null)
			updateLevelIcons(p);
	}

	/**
	 * Profile loading is skipped for a visitor, so the header then keeps only the login entry.
	 */
	void refreshUserInfo() {
		updateLoginState(MeshowSetting.getInstance().isVisitor());
		if (!MeshowSetting.getInstance().isVisitor()) {
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.name_tv:
			case com.galmeto.kkregion2.R.id.wav_layout:
				// Name and avatar clicks are ignored while TeenagerManager.isTeenagerMode() is true, and so is
				// the stealth switch below.
				if (TeenagerManager.isTeenagerMode()) {
					return;
				}
				if (MeshowSetting.getInstance().isVisitor()) {
					UserLogin.start(context, null);
				} else {
					// getUserProfile() is used here without a null check, so this path needs a
					// cached profile for the logged-in user.
					Util.openUserSpace(context,MeshowSetting.getInstance().getUserId(),MeshowSetting.getInstance().isActor(), false, MeshowSetting.getInstance().getUserProfile().getSex(),null);
					// Both views share this branch, and the event id depends on which view was
					// clicked.
					if(view.getId() == R.id.name_tv){
						MeshowUtilActionEvent.sendClickEvent("217","21701");
					}else{
						MeshowUtilActionEvent.sendClickEvent("217","21702");
					}
				}
				break;
			case com.galmeto.kkregion2.R.id.me_stealth_switch:
				if (TeenagerManager.isTeenagerMode()) {
					return;
				}
				// The dialog stays up until onProfileSynced dismisses it.
				showProgressMessage(com.galmeto.kkregion2.R.string.kk_stealth_switch);
				HttpTaskManager.getInstance().addTask(new SetStealthReq(context));
				break;
			case com.galmeto.kkregion2.R.id.me_tv_login_register:
				UserLogin.start(context, null);
				break;
			default:

				break;
		}
	}
	private void showProgressMessage(int resId) {
		if (progressDialog!=null){
			progressDialog.setMessage(context.getString(resId));
			progressDialog.show();
		}

	}

	private void updateLevelIcons(UserProfile p) {
		// Actors not flagged as from another platform get the actor-level icon in richLevelIcon
		// and the rich level in richStartIcon. Everyone else gets the rich level in richLevelIcon,
		// and richStartIcon is hidden.
		if (p.isActor() && !p.isOtherPlatform()) {
			int actorLeve=p.actorLevel;
			int actorLeveImageResourceId=ResourceUtil.getActorLevelIcon(actorLeve);
			// When getActorLevelIcon returns -1 the view is hidden, so an older icon is not left
			// showing.
			if (!(actorLeveImageResourceId==-1)){
				richLevelIcon.setVisibility(View.VISIBLE);
				richLevelIcon.setImageResource(actorLeveImageResourceId);
			}else {
				richLevelIcon.setVisibility(View.GONE);
			}

			ResourceUtil.setRichLevelIcon(p.getRichLevel(), p.getUserId(), richStartIcon);
		} else {
			ResourceUtil.setRichLevelIcon(p.getRichLevel(), p.getUserId(), richLevelIcon);
			richStartIcon.setVisibility(View.GONE);
		}
	}

	void onUserProfileLoaded(UserProfileParser parser) {
		NameCardInfo clone = parser.getNameCard();
		if(clone != null){
			UserProfile userProfile = clone.clone();
			if(userProfile != null){
				// Profiles whose user id differs from the logged-in user id are ignored entirely.
				if(userProfile.getUserId() == MeshowSetting.getInstance().getUserId()){
					String avatarUrl = userProfile.getPortraitUrl();
					Log.debug(TAG,"avatar---" + avatarUrl);
					if(!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(avatarUrl)){
						// The path is AVATAR_DIR followed by the decimal hashCode of the URL; a
						// URL that hashes to -12345 gives AVATAR_DIR + "-12345". Only a file that
						// already exists is used; nothing is downloaded here.
						String photoPath = Global.AVATAR_DIR + avatarUrl.hashCode();
						if(new File(photoPath).exists() && avatarLayout != null && avatarLayout.getAvatarView() != null){
							Log.debug(TAG,"HTTP_VIEW_NAMECARD---setImageURI---" + photoPath);
							avatarLayout.getAvatarView().setImageURI(Uri.parse(photoPath));
						}
					}
					// Copies the new prop list into the cached settings profile, which must not be
					// null at this point.
					MeshowSetting.getInstance().getUserProfile().setUserPropList(userProfile.getUserPropList());
					// Clears the frame first, so an old frame disappears when no prop matches.
					avatarLayout.getFrameView(false).setImageResource(R.color.transparent);
					// Only the first prop with type 8, isLight 1 and a non-empty large URL is
					// drawn; the break skips any later match.
					for (UserPropBean userPropBean : userProfile.getUserPropList()) {
						if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1 && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
							Glide.with(context).load(userPropBean.getLargeUrl()).asBitmap().into(avatarLayout.getFrameView(true));
							break;
						}
					}

					updateLevelIcons(userProfile);
					updateStealthSwitch();
				}
			}
		}
	}
    void updateStealthSwitch() {
        if (stealthSwitchText == null || stealthSwitchText == null) {
            return;
        }
        // The switch is shown only when isStealthAllowed() is true, and isStealth() then picks between the
        // uninvisible and invisible texts.
        if(MeshowSetting.getInstance().isStealthAllowed()){
        	stealthSwitchText.setVisibility(View.VISIBLE);
            if (MeshowSetting.getInstance().isStealth()) {
                stealthSwitchText.setText(context.getString(com.galmeto.kkregion2.R.string.kk_me_uninvisible));
            } else {
                stealthSwitchText.setText(context.getString(com.galmeto.kkregion2.R.string.kk_me_invisible));
            }
        }else{
        	stealthSwitchText.setVisibility(View.GONE);
        }
    }

	/**
	 * The dialog is dismissed whatever the result. Only a result of 0 refreshes the switch; any
	 * other value leaves it as it was.
	 */
	void onProfileSynced(long result) {
		dismissProgress();
		if (result != 0) {
			return;
		}
		updateStealthSwitch();

	}
}
