package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.widget.CustomProgressDialog;

import java.util.List;

/**
 * The room's menu at the bottom, its entries grouped by category (RightMenu.getCategory). A room
 * may turn off its "more" part (setShowMore(false)): the entries of the activities and others
 * (the mystery switch, the gold tasks) are left out; the menu and its games still open.
 */
public class CateBottomMenuManager extends BaseRightMenuManager {

    private boolean showMore = true;

    public CateBottomMenuManager(BaseKKFragment fragment, View anchor, List<RightMenu> menus, IFrag2MainAction mainAction,
                                 RoomPopStack popStack, CustomProgressDialog progressDialog, RoomListener.BaseRightMenuListener menuListener) {
        super(fragment, anchor, menus, mainAction, popStack, progressDialog, menuListener);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    private boolean isLeftOut(RightMenu menu) {
        return !showMore && "活动/其他".equals(menu.getCategory());
    }

    @Override
    public void setMenus(List<RightMenu> menus) {
        menus.removeIf(this::isLeftOut);
        super.setMenus(menus);
    }

    @Override
    protected void insertMenu(RightMenu menu, int index, boolean insertAtBack, boolean recommendFirst) {
        if (!isLeftOut(menu)) {
            super.insertMenu(menu, index, insertAtBack, recommendFirst);
        }
    }
}
