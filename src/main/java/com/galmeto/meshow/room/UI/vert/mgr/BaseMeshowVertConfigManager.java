/*
 * Shows the room's user id in the TextView with id logo, found in the parent view, and keeps that
 * view's visibility and top margin in step with room lifecycle callbacks. onResume2, onOffline,
 * destroy and release hide it. A layout change moves it to a 50dp top margin when vertical or 93dp
 * otherwise, and makes it visible again. Text updates go through the base class's runOnMainThread,
 * so setRoomInfo may be called from any thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * 竖屏房间 LOGO 显示管理
 */

public abstract class BaseMeshowVertConfigManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {
	/** roomLogo */
	protected TextView logoView;

	/**
	 * The implicit no-arg base constructor has already run by this point, so the manager is
	 * registered with its registry before logoView is assigned, and no component callbacks are
	 * registered.
	 */
	public BaseMeshowVertConfigManager(View parent) {
		logoView = (TextView) parent.findViewById(R.id.logo);
	}

	/** 显示房间号 */
	@Override
	public void setRoomInfo(final RoomInfo roomInfo) {
		// The label is the room's user id as a decimal string. The lambda runs on the main thread,
		// either at once or posted.
		runOnMainThread(() -> logoView.setText(String.valueOf(roomInfo.getUserId())));
	}

	@Override
	public void onResume2() {
		super.onResume2();
		hideLogo();
	}

	@Override
	public void onOnline() {

	}

	@Override
	protected void onLayoutChanged(boolean isVertical) {
		// The cast assumes the logo sits in a RelativeLayout; any other parent throws
		// ClassCastException here.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		if (isVertical) {
			params.topMargin = Util.dip2px(50f);
		} else {
			params.topMargin = Util.dip2px(93f);
		}
		logoView.setLayoutParams(params);
		// Any layout change shows the logo again, even after onResume2 or onOffline hid it.
		logoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void destroy() {
		super.destroy();
		hideLogo();
	}

	@Override
	public void onOffline() {
		hideLogo();
	}

	/** hideLogo */
	public void hideLogo() {
		logoView.setVisibility(View.GONE);
	}

	@Override
	public void release() {
		super.release();
		hideLogo();
	}

	/** showLogo */
	public void showLogo() {
		logoView.setVisibility(View.VISIBLE);
	}
}
