/*
 * Builds the program room from the shared date-song layout, hiding its seat area and room info
 * layout and inserting the program info bar first. The bar's manager gets a listener wrapping the
 * base fragment's RoomInfoClick: name, avatar and follow clicks pass straight to it, while the
 * four added callbacks open a card or follow using the user id of the given actor profile or room
 * info. createRoomInfoManager pairs that listener with a BaseRoomInfoManager that builds a
 * MeshowProgramRoomInfoView.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowProgramRoomInfoView;

/**
 * A program room (a channel whose actors take turns): the room's fragment with the channel's info
 * bar, whose name and follow button stand for the actor on show or the channel's owner.
 */
public class MeshowProgramFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {

    /** The channel's info bar: the plain bar's clicks plus the actor's and the owner's name and follow. */
    public abstract static class MeshowProgRoomInfoClickListener implements RoomListener.RoomInfoClick {
        /**
         * Receives the plain clicks; fixed at construction, so the wrapped handler cannot be
         * swapped later.
         */
        protected final RoomListener.RoomInfoClick base;

        public MeshowProgRoomInfoClickListener(RoomListener.RoomInfoClick base) {
            this.base = base;
        }

        /**
         * Each added callback is given the profile or room info, so a handler reads the id from
         * its argument, not from the fragment.
         */
        public abstract void onUserNameClick(UserProfile user);

        public abstract void onRoomOwnerNameClick(RoomInfo roomInfo);

        public abstract void onFollowRoomOwner(RoomInfo roomInfo);

        public abstract void onFollowUser(UserProfile user);

        @Override
        public void onNameClick() {
            base.onNameClick();
        }

        @Override
        public void onAvatarClick() {
            base.onAvatarClick();
        }

        @Override
        public void onFollowClick() {
            base.onFollowClick();
        }
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        return new MeshowConfigManager(getRoomActivity(), getRootView());
    }

    /** The room layout without the seats, with the channel's bar in place of the owner's. */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast fails with ClassCastException unless the layout's root is a ViewGroup, which
        // addView needs.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.kk_date_song_vert_fragment, container, false);
        view.findViewById(R.id.date_area).setVisibility(View.GONE);
        view.findViewById(R.id.room_info_layout).setVisibility(View.GONE);
        // Inflating with the parent but attach false gives the bar layout params for the root's
        // type without adding it twice; index 0 places it first among the children.
        view.addView(inflater.inflate(R.layout.kk_program_room_info, view, false), 0);
        return view;
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick roomInfoClick, Context context) {
        MeshowProgRoomInfoClickListener listener = new MeshowProgRoomInfoClickListener(roomInfoClick) {
            @Override
            public void onUserNameClick(UserProfile user) {
                showUserInfo(user.getUserId());
            }

            @Override
            public void onRoomOwnerNameClick(RoomInfo roomInfo) {
                showUserInfo(roomInfo.getUserId());
            }

            @Override
            public void onFollowRoomOwner(RoomInfo roomInfo) {
                followUser(roomInfo.getUserId());
            }

            @Override
            public void onFollowUser(UserProfile user) {
                followUser(user.getUserId());
            }
        };
        // Only createView is overridden, so all other bar behaviour comes from BaseRoomInfoManager
        // unchanged.
        return new BaseRoomInfoManager(view, listener, context) {
            @Override
            protected IRoomInfoView createView() {
                return new MeshowProgramRoomInfoView();
            }
        };
    }
}
