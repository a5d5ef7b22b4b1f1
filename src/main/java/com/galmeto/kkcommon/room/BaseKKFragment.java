package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.RoomInfo;

/**
 * A room fragment. A is what it asks of its room activity, R the room activity. The room activity
 * tells it the room's events (loaded, switched, new intent, socket address, surface size, back
 * key ...) through the on... methods, which do nothing here.
 */
public abstract class BaseKKFragment<A extends IFrag2MainAction, R extends BaseKKRoom> extends Fragment {

    private static int fragmentCount;

    /** The fragment's id; its slot among the room fragments is fragmentId >> 2. */
    private final int fragmentId = ++fragmentCount << 2;
    private A action;
    /** The room's pops; set once the fragment's views are there. */
    protected RoomPopStack popStack;
    protected boolean activityCreated;
    private boolean viewCreated;
    private boolean destroyed;
    private boolean shown;

    /** What this fragment asks of its room; made once, on first use. */
    public abstract A createAction();

    /** Receives the room socket's messages for this fragment. */
    public abstract RoomMessageListener getRoomMessageListener();

    public A getAction() {
        if (action == null) {
            action = createAction();
        }
        return action;
    }

    @SuppressWarnings("unchecked")
    public R getRoomActivity() {
        return (R) getActivity();
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public int getFragmentType() {
        return KKType.FragmentType.get(getRoomSource());
    }

    public long getRoomId() {
        R room = getRoomActivity();
        return room != null ? room.getRoomId() : 0;
    }

    public int getRoomSource() {
        R room = getRoomActivity();
        return room != null ? room.getRoomSource() : 0;
    }

    /** The user id of the room's owner. */
    public long getUserId() {
        R room = getRoomActivity();
        return room != null ? room.getActorId() : 0;
    }

    public int getRoomMode() {
        R room = getRoomActivity();
        return room != null ? room.getRoomMode() : 0;
    }

    /** The room's owner, as the loaded room info tells; null before the room is loaded. */
    public RoomInfo getRoomOwner() {
        R room = getRoomActivity();
        return room != null ? room.getRoomInfo() : null;
    }

    public View getSurfaceView() {
        R room = getRoomActivity();
        return room != null ? room.getSurfaceView() : null;
    }

    /** The video's top margin when the room shows no video surface. */
    public int getVideoTop() {
        return 0;
    }

    public int getGiftPlayerOffset() {
        return Global.giftPlayerOffset;
    }

    /** true while the user turned the room's gift effects off */
    public boolean isGiftBlocked() {
        return !CommonSetting.getInstance().getRoomGiftAnim();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
        onFragmentShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        shown = false;
        onFragmentHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /** true until the fragment is destroyed */
    public boolean isFragmentAlive() {
        return !destroyed && isAdded();
    }

    /** true while the fragment is in front */
    public boolean isFragmentActive() {
        return shown && isFragmentAlive();
    }

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected int getContentLayoutId() {
        return 0;
    }

    /** The share pop of the room: its owner and the room's link. */
    protected ShareTypePop createSharePop(int shareAction) {
        RoomInfo owner = getRoomOwner();
        String link = MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl() + "/room?roomId=" + getRoomId();
        return new ShareTypePop(getRoomActivity(), owner != null ? owner.getNickName() : "", link);
    }

    /** Shows the share pop over the room; false when the room has no pops yet. */
    public boolean showSharePop(int shareAction) {
        if (popStack == null) {
            return false;
        }
        ShareTypePop pop = createSharePop(shareAction);
        pop.setOnDoneListener(v -> popStack.dismiss());
        popStack.push(pop);
        popStack.show(android.view.Gravity.BOTTOM);
        return true;
    }

    public void onRoomLoaded() {
    }

    public void onRoomUpdated() {
    }

    public void onRoomSwitch(long actorId, int newLevel, int oldLevel, int liveState) {
    }

    public void onNewIntent(Intent intent, boolean reinit) {
    }

    public void onSurfaceViewChanged(int width, int height) {
    }

    public void onOrientationChanged(boolean isLandscape) {
    }

    /** @return true when the fragment used up the back press */
    public boolean onBackPressed(boolean isPressBackKey) {
        return false;
    }

    public void release() {
    }

    public void onShowStateChanged(boolean isShow) {
    }

    public void onTypeChanged(int type) {
    }

    public void onRefresh() {
    }

    public void onResumeRoom() {
    }

    public void onPauseRoom() {
    }

    public void onRelease() {
    }

    public void onGetSocketUrlStart() {
    }

    public void onGetSocketUrlSuccess() {
    }

    public void onGetSocketUrlFailed() {
    }

    public void onSystemUiVisibility(boolean isShowing) {
    }

    public void onSystemUiAutoVisibility(boolean visibility) {
    }

    public void onRechargeResult(Object result, long amount, boolean success) {
    }

    public void updateMenuState(int menuId, boolean follow, long actorId, int position) {
    }

    public void showFirstPayment() {
    }

    public void showLoginPop() {
    }

    public void updateConfigOrientation() {
    }

    public void onPlayTypeChanged(long playType) {
    }

    public void onKeyboardShow() {
    }
}
