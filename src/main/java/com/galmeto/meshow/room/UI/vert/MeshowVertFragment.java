package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuideTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowTopLineView;

/**
 * The plain show room (no seats): the room's fragment with the show room's top line, whose
 * follow button follows the room's owner.
 */
public class MeshowVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {

    /** The show room's top line: the owner's follow, the rest as the room's own listener does. */
    public abstract static class MeshowTopLineClickListener extends GuideListener {
        public MeshowTopLineClickListener(RoomListener.OnTopLineClickListener listener) {
            super(listener);
        }
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        return new MeshowConfigManager(getRoomActivity(), getRootView());
    }

    /**
     * The room layout without the seats, and without the date rooms' buttons of the bottom line
     * (ask to speak, seats, date, emoji, extra), which the show room's bar (BottomLineManager)
     * gives nothing to do.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kk_date_song_vert_fragment, container, false);
        view.findViewById(R.id.date_area).setVisibility(View.GONE);
        for (int id : new int[]{R.id.mic_live_tv, R.id.seat_rl, R.id.btn_date, R.id.btn_emoji, R.id.btn_extra}) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {
        MeshowTopLineClickListener listener = new MeshowTopLineClickListener(getTopLineClickListener()) {
            @Override
            public void onFollowClick() {
                followUser(getRoomId());
            }
        };
        return new GuideTopLineManager<MeshowTopLineView>(getAction(), getActivity(), rootView, listener) {
            @Override
            protected MeshowTopLineView createView() {
                return new MeshowTopLineView();
            }
        };
    }
}
