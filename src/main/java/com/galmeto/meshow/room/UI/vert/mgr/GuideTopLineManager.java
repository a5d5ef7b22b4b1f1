package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.meshow.room.UI.vert.mgr.view.GuideTopLineView;

/** The top line of the rooms whose top line has the owner's follow button. */
public abstract class GuideTopLineManager<V extends GuideTopLineView> extends BaseTopLineManager<V> {
    protected final IFrag2MainAction mainAction;
    protected final Context context;

    public GuideTopLineManager(IFrag2MainAction mainAction, Context context, View root,
                               RoomListener.OnTopLineClickListener listener) {
        super(root, listener);
        this.mainAction = mainAction;
        this.context = context;
    }

    /** Whether the top line may be shown (show true) or hidden (show false) now. */
    public boolean canShowTopLine(boolean show) {
        return true;
    }
}
