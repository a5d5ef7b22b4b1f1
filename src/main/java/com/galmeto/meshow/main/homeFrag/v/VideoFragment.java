package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.m.VideoModel;
import com.galmeto.meshow.room.sns.httpparser.UserNewParser;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video tab: the hot news with video, paged as the list reaches its end; a tap on one
 * opens the video screen on the loaded videos, to swipe through. Its publish entry publishes a
 * dynamic with no topic, which then heads the list.
 */
public class VideoFragment extends Fragment implements VideoInterface.IView, IHttpCallback<Parser> {
    private final VideoModel model = new VideoModel();
    private DynamicTypeAdapter adapter;
    private String messageDumpId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kk_home_video_fragment, container, false);
        ListView list = root.findViewById(R.id.video_list);
        adapter = new DynamicTypeAdapter(getActivity());
        adapter.setLoadMoreListener(model::loadNews);
        list.setAdapter(adapter);
        root.findViewById(R.id.video_publish).setOnClickListener(v ->
                new PublishDialog(getActivity()).createDialog().useVideoMode().show());
        messageDumpId = HttpMessageDump.getInstance().register(this);
        model.attachView(this, getActivity());
        adapter.setData(null, LoadMoreAdapter.FOOTER_LOADING, 0);
        model.loadNews(0, 10);
        return root;
    }

    @Override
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

    /** The reply to a dynamic the user published. */
    @Override
    public void onResponse(Parser parser) {
        if (parser.getMsgType() == 17013 && parser.isSuccess() && parser instanceof UserNewParser) {
            adapter.addNewsAtHead(((UserNewParser) parser).userNews);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpMessageDump.getInstance().unregister(messageDumpId);
        adapter.releaseVideo();
    }
}
