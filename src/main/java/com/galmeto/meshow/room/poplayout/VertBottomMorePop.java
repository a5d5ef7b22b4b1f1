package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar's "more" pop: the room's menus (each runs its own click) and the room's games,
 * or the games alone.
 */
public class VertBottomMorePop implements RoomPopable {

    private final Context context;
    private final RoomPopStack popStack;
    private final RoomListener.BaseRightMenuListener menuListener;
    private final List<BaseRightMenuManager.RightMenu> menus = new ArrayList<>();
    private final List<RoomGameInfo> games = new ArrayList<>();
    private boolean showGame;
    private boolean stealth;
    private LinearLayout rootView;

    public VertBottomMorePop(Context context, RoomPopStack popStack, RoomListener.BaseRightMenuListener menuListener) {
        this.context = context;
        this.popStack = popStack;
        this.menuListener = menuListener;
    }

    /** true: the games alone; false: the menus and the games. */
    public void setShowGame(boolean showGame) {
        this.showGame = showGame;
    }

    public void setStealth(boolean stealth) {
        this.stealth = stealth;
        refresh();
    }

    public void setMenus(List<BaseRightMenuManager.RightMenu> list) {
        menus.clear();
        if (list != null) {
            menus.addAll(list);
        }
        refresh();
    }

    public void setGames(List<RoomGameInfo> list) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        refresh();
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
        }
        refresh();
        return rootView;
    }

    private void refresh() {
        if (rootView == null) {
            return;
        }
        rootView.removeAllViews();
        if (stealth) {
            rootView.addView(text(context.getString(R.string.kk_more_stealth_on), Color.GRAY));
        }
        if (!showGame) {
            GridLayout menuGrid = new GridLayout(context);
            menuGrid.setColumnCount(4);
            for (final BaseRightMenuManager.RightMenu menu : menus) {
                TextView item = text(menu.title, Color.BLACK);
                item.setOnClickListener(v -> {
                    popStack.dismiss();
                    if (menu.clickListener != null) {
                        menu.clickListener.onClick(v);
                    }
                });
                // the four columns share the row's width, so a long title wraps in its own
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                menuGrid.addView(item, params);
            }
            rootView.addView(menuGrid);
        }
        if (!games.isEmpty() && menuListener != null && menuListener.isGameEnabled()) {
            rootView.addView(text(context.getString(R.string.kk_more_games), Color.GRAY));
            for (final RoomGameInfo game : games) {
                TextView item = text(game.name, Color.BLACK);
                item.setOnClickListener(v -> {
                    popStack.dismiss();
                    menuListener.onGameClick(game);
                });
                rootView.addView(item);
            }
        }
    }

    private TextView text(String content, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setText(content);
        int padding = Util.dip2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void release() {
        rootView = null;
    }
}
