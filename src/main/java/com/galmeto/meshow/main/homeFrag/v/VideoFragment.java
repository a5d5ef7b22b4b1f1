package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.m.VideoModel;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video tab: the hot news with video, paged as the list reaches its end; a tap on one
 * opens the video screen on the loaded videos, to swipe through. Its publish entry publishes a
 * dynamic with no topic.
 */
public class VideoFragment extends Fragment implements VideoInterface.IView {
    private final VideoModel model = new VideoModel();
    private DynamicTypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kk_home_video_fragment, container, false);
        ListView list = root.findViewById(R.id.video_list);
        adapter = new DynamicTypeAdapter(getActivity());
        adapter.setLoadMoreListener(model::loadNews);
        list.setAdapter(adapter);
        root.findViewById(R.id.video_publish).setOnClickListener(v ->
                new PublishDialog(getActivity()).createDialog().useVideoMode().show());
        model.attachView(this, getActivity());
        adapter.setData(null, LoadMoreAdapter.FOOTER_LOADING, 0);
        model.loadNews(0, 10);
        return root;
    }

    /** A page of news; null when it failed. */
    public void showNews(List<UserNews> page) {
        List<DynamicItemT> items = null;
        if (page != null) {
            items = new ArrayList<>();
            for (UserNews news : page) {
                items.add(new DynamicItemT(news, DynamicItemT.TYPE_NEWS));
            }
        }
        adapter.setData(items);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.releaseVideo();
    }
}
