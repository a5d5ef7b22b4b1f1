/*
 * Pairs the home screen's view contract, which receives hot-search words and the channel list,
 * with an abstract model base that adds nothing to IBaseModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;
import com.galmeto.meshow.struct.Channel;
import com.galmeto.meshow.struct.HotSearch;

import java.util.List;

public class HomeInterface {

    public interface IView extends BaseMVPView {

        void showHotSearch(List<HotSearch> hotSearches);

        void showChannels(List<Channel> channels);

    }


    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {

    }

}
