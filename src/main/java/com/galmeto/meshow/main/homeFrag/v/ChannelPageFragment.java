package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.dynamic.CityPage;
import com.galmeto.meshow.dynamic.PKPage;
import com.galmeto.meshow.goldtask.IPage;

/**
 * A channel tab that shows one pager page: the same-city page or the PK page, by the channel's id;
 * the page is told of the tab's lifecycle.
 */
public class ChannelPageFragment extends Fragment {
    private IPage page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int channelId = getArguments() == null ? 0 : getArguments().getInt(ChannelFragment.KEY_CHANNEL_ID);
        page = channelId == HomeFragment.PK_CHANNEL_ID ? new PKPage(getActivity()) : new CityPage(getActivity());
        return page.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        page.onDestroy();
    }
}
