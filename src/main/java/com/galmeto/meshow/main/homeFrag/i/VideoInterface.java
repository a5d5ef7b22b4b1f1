package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

import java.util.List;

/**
 * The short-video tab: pages of the hot news with video.
 */
public class VideoInterface {

    public interface IView extends BaseMVPView {
        /** A page of news; null when it failed. */
        void showNews(List<UserNews> page);
    }

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {
        public abstract void loadNews(int start, int count);
    }
}
