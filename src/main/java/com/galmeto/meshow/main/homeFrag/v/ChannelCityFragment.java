package com.galmeto.meshow.main.homeFrag.v;

import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelCityModel;

/**
 * The city tab: the rooms of the user's province, or of the user's city while it is unknown.
 */
public class ChannelCityFragment extends ChannelFragment {

    @Override
    protected ChannelInterface.IModel<?> createModel() {
        ChannelCityModel cityModel = new ChannelCityModel();
        cityModel.attachView(this, getActivity());
        return cityModel;
    }
}
