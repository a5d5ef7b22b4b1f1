/*
 * Drives the room rows of the Me screen inside a given root view: guard room, family,
 * apply-for-actor and business service. It fills their texts from MeshowSetting and sends their
 * clicks to activities, to login, or to an actor-application check. The constructor finds the
 * views and then calls updateUserInfo, which runs at most once per second. For a logged-in actor
 * it also queues ViewPostersReq through HttpTaskManager, whose callback can reveal the apply-fail
 * panel. Every view field must be assigned before updateUserInfo runs, and the constructor's call
 * order ensures this.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.family.FamilyActivity;
import com.galmeto.meshow.family.FamilyInfoActivity;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.order.BusinessServicesActivity;
import com.galmeto.meshow.payee.iamactor.IamActorActivity;
import com.galmeto.meshow.room.sns.req.ViewPostersReq;
import com.galmeto.meshow.room.struct.Poster;
import com.galmeto.meshow.room.struct.UserPosters;

class MeRoomGroup implements View.OnClickListener,TeenagerManager.TeenagerState{

	private Context context;
	private View rootView;
	private View familyPanel;
	private TextView actorStatusText;
	private View applyActorPanel;
	private View businessServicePanel;
	private TextView familyNameText;
	/**
	 * Each updateUserInfo call that passes the throttle hides this panel, and so does every
	 * applyForActor call. Only a refused check or a rejected poster shows it.
	 */
	private View applyFailPanel;
	/**
	 * initViews must run here because every other method uses the views it looks up. It also
	 * triggers the first updateUserInfo, which passes the throttle because lastUpdateTime is still
	 * 0.
	 */
	MeRoomGroup(Context context, View rootView) {
		this.context=context;
		this.rootView=rootView;
		initViews();
	}

	

	private void showApplyFailUI(boolean isShow) {
        Log.info("MeRoomGroup","MeRoomGroup showApplyFailUI"+isShow);
		applyFailPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void fetchApplyState() {

        Log.info("MeRoomGroup", " MeRoomGroup getApplyState");
        // The request is queued and answered later. The callback can only turn the fail panel on,
        // so a list with no rejected poster keeps the hidden state that updateUserInfo set.
        HttpTaskManager.getInstance().addTask(new ViewPostersReq(context, new IHttpCallback<ObjectValueParser<UserPosters>>() {

            @Override
            public void onResponse(ObjectValueParser<UserPosters> resp) throws Exception {
                if (resp.isSuccess()) {
                    UserPosters upTems = resp.getValue();
                    // A null value or a null list ends the callback with no change to the UI.
                    if (upTems == null || upTems.posterList == null)
                        return;
                    boolean fail = false;
                    // Stops at the first state-3 poster. For example, states [1, 3, 2] stop at the
                    // second entry with fail = true.
                    for (Poster p : upTems.posterList) {
                        // state 3 marks a rejected poster
                        if (p.state == 3) {
                            fail = true;
                            break;
                        }
                    }
                    Log.info("MeRoomGroup"," MeRoomGroup getApplyState call showApplyFailUI "+fail);
                    if (fail){
                        showApplyFailUI(fail);
                    }
                }
            }
        }));
    }
	private void openFamilyInfo() {
        // The id is read from settings at click time and passed to FamilyInfoActivity under the
        // extra key familyId.
        int familyId = MeshowSetting.getInstance().getFamilyId();
        Intent i = new Intent(context, FamilyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("familyId", familyId);
        i.putExtras(bundle);
        context.startActivity(i);
    }
	private void initViews() {
		this.rootView.findViewById(R.id.manage_guard_room_panel).setOnClickListener(this);
		familyPanel=this.rootView.findViewById(R.id.family_panel);
		familyPanel.setOnClickListener(this);
		applyActorPanel=this.rootView.findViewById(R.id.apply_for_actor);
		applyActorPanel.setOnClickListener(this);
		actorStatusText=(TextView) this.rootView.findViewById(R.id.isActor);
		familyNameText=(TextView) this.rootView.findViewById(R.id.family_name);
		applyFailPanel=this.rootView.findViewById(R.id.me_actor_apply);
		businessServicePanel=this.rootView.findViewById(R.id.my_business_service);
		businessServicePanel.setOnClickListener(this);

		// Runs last, so every field it touches has already been assigned.
		updateUserInfo();
	}

	
	/**
	 * True for a visitor, or when the family id is 0 or 11222. The family row then acts as if no family
	 * is joined.
	 */
	private boolean isVisitorOrNoFamily(){
		boolean isVisitor=MeshowSetting.getInstance().isVisitor();
		if (isVisitor){
			return isVisitor;
		}
		int familyId=MeshowSetting.getInstance().getFamilyId();
		if (familyId==11222||familyId==0){
			return true;
		}
		return false;
	}
	private void applyForActor() {
		// Hides the panel before the check so an old refusal does not linger. onRefused shows it
		// again if the check still reports a refusal.
		showApplyFailUI(false);
        ApplyLiveHelper applyliveHelper = ApplyLiveHelper.getInstance();
        // If getInstance returns null, the click only hides the panel.
        if (applyliveHelper != null) {
            applyliveHelper.checkApplyState(context, new ApplyLiveHelper.GotoLiveListener() {

                @Override
                public void onApply() {
					MeshowUtilActionEvent.sendClickEvent("217","21710");
                    Intent i = new Intent(context, IamActorActivity.class);
                    context.startActivity(i);
                }

                @Override
                public void onReviewing() {
                    com.galmeto.kkcommon.util.Util.showToast(context, R.string.kk_me_apply_reviewing);
                }

                @Override
                public void onRefused() {
                    showApplyFailUI(true);
                }
            }, false, false);
        }
    }

	/**
	 * The name is shown only when the family member state is 3. onClick uses the same test to choose
	 * FamilyInfoActivity over FamilyActivity.
	 */
	void refreshFamilyName(){

		if (isVisitorOrNoFamily()){
			familyNameText.setText("");
			return;
		}
		int familyRoleId=MeshowSetting.getInstance().getFamilyMemberState();
		if (familyRoleId==3){
			String familyName=MeshowSetting.getInstance().getFamilyName();
			familyNameText.setText(familyName);
		}else {
			familyNameText.setText("");
		}

	}
	private long lastUpdateTime;//使用该接口的时候，保护如果1秒内重复调用就忽略
	void updateUserInfo() {
		long cur = System.currentTimeMillis();
		// Example: a call at 5000 ms after one at 4500 ms returns early (500 < 1000) and also
		// skips the family-name refresh, while a call at 5600 ms goes on. If the clock moves
		// backwards the difference is negative, so calls are skipped until the clock is 1000 ms
		// past the stored time.
		if (cur - lastUpdateTime < 1000) {
			return;
		}

		lastUpdateTime = cur;

		// Visitors never see the apply row. Logged-in users see it, with its text chosen by
		// isActor.
		if (MeshowSetting.getInstance().isVisitor()) {
			Log.debug("MeRoomGroup", "====me updateUserInfo isVisitor this = " + this);
			applyActorPanel.setVisibility(View.GONE);
			showApplyFailUI(false);
		} else {
			Log.debug("MeRoomGroup", "====me updateUserInfo isUser this = " + this);
			applyActorPanel.setVisibility(View.VISIBLE);
			showApplyFailUI(false);
			if (MeshowSetting.getInstance().isActor()) {
				actorStatusText.setText(R.string.kk_me_is_actor);
				// Only actors trigger the poster query. Non-actors keep the fail panel hidden by
				// the call above.
				fetchApplyState();
				noop();
			} else {
				actorStatusText.setText(R.string.kk_me_apply_actor);
			}
		}
		// Runs for visitors and users alike; for visitors, isVisitorOrNoFamily makes it clear the
		// name.
		refreshFamilyName();



	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Clicks on ids not bound in initViews fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.manage_guard_room_panel:
				intent = new Intent(context, MyLoveActivity.class);
				context.startActivity(intent);
				MeshowUtilActionEvent.sendClickEvent("217","21708");
				break;

			case R.id.my_business_service:
				// A visitor gets the login screen instead of opening
				// BusinessServicesActivity.
				if (MeshowSetting.getInstance().isVisitor()) {
					UserLogin.start(context, null);
				} else {
					intent = new Intent(context, BusinessServicesActivity.class);
					context.startActivity(intent);
				}
				break;
			case R.id.family_panel:
				MeshowUtilActionEvent.sendClickEvent("217","21709");
				// Visitors, users with no family and any member state other than 3 go to
				// FamilyActivity. Only state 3 with a family opens FamilyInfoActivity.
				if (isVisitorOrNoFamily()||MeshowSetting.getInstance().getFamilyMemberState()!=3){
					intent =new Intent(context, FamilyActivity.class);
					context.startActivity(intent);
				}else {
					openFamilyInfo();
				}
				break;
			case R.id.apply_for_actor:
				applyForActor();
				break;
		default:

			break;
		}
	}
	
	/**
	 * Changes only the root's visibility and does not refresh its content; updateUserInfo does
	 * that separately.
	 */
	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	private void noop(){

	}
	
	public void hide() {
		rootView.setVisibility(View.GONE);
	}

    public void releaseApplyHelper() {
        // Calls the static ApplyLiveHelper.release. applyForActor already checks for a null
        // getInstance.
        ApplyLiveHelper.release();
    }
	//家族入口
	public void showFamilyPanel(boolean hasFamilyInfo){
		familyPanel.setVisibility(View.VISIBLE);
	}
}
