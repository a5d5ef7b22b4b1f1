/*
 * Builds the Me tab from view groups that share one inflated layout, and keeps them current.
 * onCreateView wires the groups, the money text and the messages entry, and registers a listener
 * with the shared HTTP message dump. onResume re-reads the user's state each time the tab comes
 * back, and onDestroyView unregisters that listener and releases the room group's helper. The
 * stealth result reaches the top group only through that dump listener, matched by message type,
 * so the register in onCreateView must stay paired with the unregister in onDestroyView.
 */
package com.galmeto.meshow.main.me;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.req.SetStealthReq;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;

/**
 * The Me tab: the user's head (name, avatar, levels, stealth switch), money, the room entries
 * (guarded rooms, family, actor application, business) and the settings entries.
 */
public class MeFragment extends Fragment {
    /**
     * Created in onCreateView; onResume and the dump listener both use it, so they depend on the
     * view having been built first.
     */
    private MeTopInfoGroup topInfoGroup;
    private MeRoomGroup roomGroup;
    private TextView moneyText;
    private String dumpId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kk_me_fragment, container, false);
        // One progress dialog, handed only to the top group.
        CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
        topInfoGroup = new MeTopInfoGroup(getActivity(), root, progressDialog);
        roomGroup = new MeRoomGroup(getActivity(), root.findViewById(R.id.me_room_group));
        // No reference is kept to this group, so nothing later in this fragment calls it.
        new MeSetGroup(getActivity(), root);
        moneyText = root.findViewById(R.id.me_money);
        root.findViewById(R.id.me_messages).setOnClickListener(v ->
                startActivity(new android.content.Intent(getActivity(), com.galmeto.meshow.news.MessageCenterActivity.class)));
        // The stealth switch's reply comes without a callback, through HttpMessageDump.
        dumpId = HttpMessageDump.getInstance().register(parser -> {
            // Every HTTP message passes through the dump, so other replies are filtered out by
            // type; the error code is passed on unread, leaving success and failure to the top
            // group.
            if (parser.getMsgType() == SetStealthReq.SET_STEALTH) {
                topInfoGroup.onProfileSynced(parser.getErrorCode());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        topInfoGroup.refreshUserInfo();
        // Visitors skip the name-card request, while the stealth switch, room group and money
        // below still refresh from the local settings either way.
        if (!MeshowSetting.getInstance().isVisitor()) {
            HttpTaskManager.getInstance().addTask(new ViewNameCardReq(getActivity(), MeshowSetting.getInstance().getUserId(),
                    true, topInfoGroup::onUserProfileLoaded));
        }
        topInfoGroup.updateStealthSwitch();
        roomGroup.updateUserInfo();
        moneyText.setText(getString(R.string.kk_me_money, MeshowSetting.getInstance().getMoney()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the dump would keep the lambda, and with it topInfoGroup, after the view is
        // gone.
        HttpMessageDump.getInstance().unregister(dumpId);
        roomGroup.releaseApplyHelper();
    }
}
