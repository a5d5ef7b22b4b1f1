package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomGameInfo;

/**
 * The room's H5 games and pages: a web panel over the lower part of the room (or the whole room).
 * While a game runs (game state GAME_STARTED) the gift player and the banner make way for it; a
 * game's scores from the room socket are handed to the page.
 */
public class H5GameManager extends BaseMeshowVertManager {
    public static final int GAME_ENDED = 0;
    public static final int GAME_STARTED = 1;

    private final BaseKKFragment<?, ?> fragment;
    private final View rootView;
    private final Context context;
    private final RoomPopStack popStack;
    private final RoomListener.H5GameManagerListener listener;
    private WebView webView;

    public H5GameManager(BaseKKFragment<?, ?> fragment, View rootView, Context context, long userId, IFrag2MainAction action,
                         RoomPopStack popStack, RoomListener.H5GameManagerListener listener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.context = context;
        this.popStack = popStack;
        this.listener = listener;
    }

    /** Opens a page in the panel; full fills the room, otherwise its lower half. */
    public void openUrl(String url, boolean full) {
        if (TextUtils.isEmpty(url) || !(rootView instanceof ViewGroup)) {
            return;
        }
        runOnMainThread(() -> {
            if (popStack != null && popStack.isShowing()) {
                popStack.dismiss();
            }
            if (webView == null) {
                webView = new WebView(context);
                webView.getSettings().setJavaScriptEnabled(true);
                ((ViewGroup) rootView).addView(webView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    full ? ViewGroup.LayoutParams.MATCH_PARENT : Global.screenHeight / 2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webView.setLayoutParams(params);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        });
    }

    /** Loads a page in the panel as it is, open or not. */
    public void loadUrl(String url) {
        if (webView == null) {
            openUrl(url, false);
        } else if (!TextUtils.isEmpty(url)) {
            runOnMainThread(() -> webView.loadUrl(url));
        }
    }

    /** A game of the right menu: a visitor or a user the room refuses does not play. */
    public void startGame(RoomGameInfo gameInfo, boolean full) {
        if (listener != null && listener.isRoomAvailable()) {
            return;
        }
        openGame(gameInfo, full);
    }

    public void openGame(RoomGameInfo gameInfo, boolean full) {
        if (gameInfo == null || fragment.getActivity() == null) {
            return;
        }
        openUrl(gameInfo.gameUrl, full);
    }

    public void onGameState(int type) {
        if (listener == null) {
            return;
        }
        if (type == GAME_STARTED) {
            listener.onHideGiftPlayer();
            listener.onHideBanner();
        } else if (type == GAME_ENDED) {
            listener.onRestoreGiftPlayer();
            listener.onShowBanner();
            listener.onRefreshGoldTask();
        }
    }

    /** A player's score: the open page gets it through its onGameScore function. */
    public void onGameScore(int userId, int value) {
        if (webView != null) {
            runOnMainThread(() -> webView.loadUrl("javascript:onGameScore(" + userId + "," + value + ")"));
        }
    }

    @Override
    public boolean onBackPressed(boolean homeKey) {
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (webView != null) {
            ((ViewGroup) rootView).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
