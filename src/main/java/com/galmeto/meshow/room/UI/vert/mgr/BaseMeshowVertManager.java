/*
 * Base for room UI managers. On construction each one registers itself with the vertical or
 * horizontal manager registry, chosen by getManagerType, and wraps a main-looper Handler in
 * KKHandlerNullCheck. destroy reverses this: it unregisters component callbacks, clears the
 * handler and removes the manager from the same registry. onSizeChanged turns a view size into a
 * vertical flag for onLayoutChanged, and most other lifecycle hooks are empty for subclasses to
 * override.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.hori.mgr.MeshowHoriMgrFather;

public abstract class BaseMeshowVertManager implements IMeshowVertMgr, ComponentCallbacks {

	private Context mContext;

	protected boolean mIsVisible;

	public KKHandlerNullCheck handlerCheck;

	/**
	 * initManager runs before any subclass field is initialised, so subclass overrides of
	 * getManagerType must not depend on subclass state.
	 */
	public BaseMeshowVertManager() {
		initManager();
		handlerCheck = new KKHandlerNullCheck(createHandler());
	}

	/**
	 * Configuration callbacks are registered only on this path; destroy unregisters them only when
	 * mContext is set.
	 */
	public BaseMeshowVertManager(Context context) {
		this();
		this.mContext = context;
		this.mContext.registerComponentCallbacks(this);
	}

	@CallSuper
	public void initManager() {
		// Type 1 goes to the vertical registry and type 2 to the horizontal one; any other type is
		// registered nowhere.
		if (getManagerType() == 1) {
			MeshowVertMgrFather.getInstance().addManager((IMeshowVertMgr) this);
		} else if (getManagerType() == 2) {
			MeshowHoriMgrFather.getInstance().addManager((IMeshowVertMgr) this);
		} else {
			getManagerType();
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public boolean onBackPressed(boolean homeKey) {
		return false;
	}

	@Override
	public void onResume2() {
	}

	@Override
	public void onStop() {
	}

	@Override
	@CallSuper
	public void onSizeChanged(int w, int h) {
		// A height of -1 is treated as vertical without computing a ratio.
		if (h == -1) {
			onLayoutChanged(true);
		} else {
			// 高度超过该宽度下全屏高度的 70% 视为竖屏布局
			double ratio = Global.screenHeight * w / Global.screenWidth;
			// Example: with a 1080x1920 screen and w=1080, the ratio is 1920 and the threshold is
			// 1344, so h=1400 counts as vertical and h=1200 does not.
			boolean isVertical = h > ratio * 0.7;
			onLayoutChanged(isVertical);
		}
	}

	protected void onLayoutChanged(boolean when) {
	}

	@Override
	@CallSuper
	public void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	@Override
	@CallSuper
	public void destroy() {
		// clear() drops pending work and nulls the handler, so later posts through handlerCheck do
		// nothing and getHandler returns null.
		KKNullCheck.ifPresent(mContext, context -> context.unregisterComponentCallbacks(this));
		KKNullCheck.ifPresent(handlerCheck, check -> check.clear());
		// The registry chosen here must match initManager, so getManagerType must return the same
		// value for the manager's whole life.
		if (getManagerType() == 1) {
			MeshowVertMgrFather.getInstance().removeManager(this);
		} else if (getManagerType() == 2) {
			MeshowHoriMgrFather.getInstance().removeManager(this);
		} else {
			getManagerType();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onKeyboardShown(int height) {
	}

	public Handler getHandler() {
		return handlerCheck != null ? handlerCheck.handler : null;
	}

	/**
	 * 获取管理者的类型
	 *
	 * @return 获取管理者的类型
	 */
	public int getManagerType() {
		// Default is vertical; horizontal managers override this to return 2.
		return 1;
	}

	public boolean isHoriMode() {
		return getManagerType() == 2;
	}

	public boolean isVertMode() {
		return getManagerType() == 1;
	}

	@Override
	public int getType() {
		return 0;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	@NonNull
	protected Handler createHandler() {
		return new Handler(Looper.getMainLooper());
	}

	@Override
	public void onActivityResult(long fromActionListener, int result, Intent data) {

	}

	@Override
	@CallSuper
	public void release() {
		// Unlike destroy, this only removes pending callbacks and messages; the handler stays
		// usable.
		handlerCheck.removeCallbacksAndMessages(null);
		KKCommonApplication.getInstance().onManagerRelease();
	}

	/**
	 * On the UI thread the runnable runs synchronously, before this method returns. Otherwise it
	 * is posted, and dropped silently once the handler has been cleared.
	 */
	protected void runOnMainThread(Runnable runnable) {
		if (Util.isUiThread()) {
			runnable.run();
		} else {
			handlerCheck.post(runnable);
		}
	}

	protected void postDelayed(Runnable runnable, int delayMillis) {
		KKNullCheck.ifPresent(handlerCheck, it -> it.postDelayed(runnable, delayMillis));
	}

	public static class HandlerNullException extends Exception {
		public HandlerNullException() {
			super("Handler is null");
		}
	}

	/**
	 * Every method checks the handler first: void calls become no-ops, hasMessages returns false
	 * and obtainMessage throws HandlerNullException once the handler is null.
	 */
	public static class KKHandlerNullCheck {
		public Handler handler;

		public KKHandlerNullCheck(Handler handler) {
			this.handler = handler;
		}

		public void post(Runnable r) {
			if (handler != null) {
				handler.post(r);
			}
		}

		public void removeCallback(Runnable r) {
			if (handler != null) {
				handler.removeCallbacks(r);
			}
		}

		public void removeCallbacksAndMessages(Object runnable) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(runnable);
			}
		}

		public void removeMessages(int what) {
			if (handler != null) {
				handler.removeMessages(what);
			}
		}

		public void sendEmptyMessage(int what) {
			if (handler != null) {
				handler.sendEmptyMessage(what);
			}
		}

		public Message obtainMessage() throws HandlerNullException {
			if (handler != null) {
				return handler.obtainMessage();
			}
			throw new HandlerNullException();
		}

		public void postDelayed(Runnable r, long delayMillis) {
			if (handler != null) {
				handler.postDelayed(r, delayMillis);
			}
		}

		public Message obtainMessage(int what) throws HandlerNullException {
			if (handler != null) {
				return handler.obtainMessage(what);
			}
			throw new HandlerNullException();
		}

		public void sendEmptyMessageDelayed(int what, long delayMillis) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(what, delayMillis);
			}
		}

		public void sendMessageDelayed(Message msg, int delayMillis) {
			if (handler != null) {
				handler.sendMessageDelayed(msg, delayMillis);
			}
		}

		public boolean hasMessages(int what) {
			if (handler != null) {
				return handler.hasMessages(what);
			}
			return false;
		}

		public void clear() {
			// A null token removes every pending callback and message before the handler reference
			// is dropped.
			removeCallbacksAndMessages(null);
			handler = null;
		}

		public void sendMessage(Message msg) {
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
}
