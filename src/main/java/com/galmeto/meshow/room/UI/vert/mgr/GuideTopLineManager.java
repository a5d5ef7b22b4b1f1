package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.view.GuideTopLineView;

/** The top line of the rooms whose top line has the owner's follow button, which goes once he is followed. */
public abstract class GuideTopLineManager<V extends GuideTopLineView> extends BaseTopLineManager<V> implements IMeshowVertMgr.IKKState {
    protected final IFrag2MainAction mainAction;
    protected final Context context;
    private long ownerId;

    public GuideTopLineManager(IFrag2MainAction mainAction, Context context, View root,
                               RoomListener.OnTopLineClickListener listener) {
        super(root, listener);
        this.mainAction = mainAction;
        this.context = context;
    }

    /** The "+" shows to a guest, or while the owner is neither followed nor the user himself (MeshowRoomInfoView's rule). */
    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        ownerId = roomInfo.getUserId();
        boolean shown = TextUtils.isEmpty(MeshowSetting.getInstance().getToken())
                || !MeshowSetting.getInstance().hasInFollows(ownerId) && MeshowSetting.getInstance().getUserId() != ownerId;
        runOnMainThread(() -> topLineView.setFollowShown(shown));
    }

    @Override
    public void onFollowChanged(boolean follow, long userId) {
        if (userId == ownerId) {
            runOnMainThread(() -> topLineView.setFollowShown(!follow));
        }
    }

    /** Whether the top line may be shown (show true) or hidden (show false) now. */
    public boolean canShowTopLine(boolean show) {
        return true;
    }
}
