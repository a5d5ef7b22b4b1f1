package com.galmeto.kkcommon.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.permission.KKPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the app's activities: runs its BaseActivityCallback, tells listeners when it is
 * destroyed and when the soft keyboard shows or hides, and hands permission results to
 * KKPermissions.
 */
public class BaseActivity extends FragmentActivity implements KKBaseContext {

	public interface KeyboardListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden();
	}

	protected final String TAG = getClass().getSimpleName();

	protected BaseActivityCallback callback;

	private final List<DestroyListener> destroyListeners = new ArrayList<>();
	private final Map<KeyboardListener, Runnable> keyboardListeners = new HashMap<>();

	/** Shows the title in the layout's title bar; its back button closes the screen. */
	public void initTitleBar(String title) {
		initTitleBar(title, null, null);
	}

	/**
	 * Shows the title in the layout's title bar (kk_title_text); leftListener (null: close the
	 * screen) runs on its back button (left_bt), rightListener on its right button (right_bt_text).
	 */
	public void initTitleBar(String title, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		android.widget.TextView titleView = findViewById(com.galmeto.kkcommon.R.id.kk_title_text);
		if (titleView != null) {
			titleView.setText(title);
		}
		View left = findViewById(com.galmeto.kkcommon.R.id.left_bt);
		if (left != null) {
			left.setOnClickListener(leftListener != null ? leftListener : v -> {
				callback.backClicked.set(true);
				finish();
			});
		}
		View right = findViewById(com.galmeto.kkcommon.R.id.right_bt_text);
		if (right != null && rightListener != null) {
			right.setOnClickListener(rightListener);
		}
	}

	/** The colour of the status bar over this activity. */
	public int getStatusBarColor() {
		return android.graphics.Color.WHITE;
	}

	protected BaseActivityCallback initCallback() {
		return new BaseActivityCallback(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = initCallback();
		callback.onCreate();
	}

	/** An activity that is a KeyboardListener hears about the keyboard over its content. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (this instanceof KeyboardListener) {
			addKeyboardListener(getWindow().getDecorView(), (KeyboardListener) this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (DestroyListener listener : new ArrayList<>(destroyListeners)) {
			listener.onDestroy();
		}
		destroyListeners.clear();
		for (Runnable removal : new ArrayList<>(keyboardListeners.values())) {
			removal.run();
		}
		keyboardListeners.clear();
	}

	public void addDestroyListener(DestroyListener listener) {
		destroyListeners.add(listener);
	}

	@Override
	public void removeDestroyListener(DestroyListener listener) {
		destroyListeners.remove(listener);
	}

	/** The keyboard counts as shown while it covers more than a quarter of root. */
	public void addKeyboardListener(View root, KeyboardListener listener) {
		boolean[] shown = new boolean[1];
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
			Rect visible = new Rect();
			root.getWindowVisibleDisplayFrame(visible);
			int covered = root.getRootView().getHeight() - visible.bottom;
			boolean nowShown = covered > root.getRootView().getHeight() / 4;
			if (nowShown != shown[0]) {
				shown[0] = nowShown;
				if (nowShown) {
					listener.onKeyboardShown(covered);
				} else {
					listener.onKeyboardHidden();
				}
			}
		};
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		keyboardListeners.put(listener, () -> root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener));
	}

	public void removeKeyboardListener(KeyboardListener listener) {
		Runnable removal = keyboardListeners.remove(listener);
		if (removal != null) {
			removal.run();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		KKPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
