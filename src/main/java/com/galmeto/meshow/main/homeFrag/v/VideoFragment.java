/*
 * Acts as the view half of VideoModel. onCreateView builds the DynamicTypeAdapter with its
 * load-more, share and comment hooks, registers with HttpMessageDump, attaches the model and asks
 * for the first ten news; pages come back through showNews. onResponse turns the broadcast replies
 * into row updates. The registration id kept from onCreateView is what onDestroyView unregisters,
 * along with releasing the video.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.m.VideoModel;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.util.widget.PublishDialog;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video tab: the hot news with video, paged as the list reaches its end; a tap on one
 * opens the video screen on the loaded videos, to swipe through. Its publish entry publishes a
 * dynamic with no topic. A row's Comment and Share work as on the topic page; while its view
 * exists it hears praises, comments and deletions through HttpMessageDump and updates the rows.
 */
public class VideoFragment extends Fragment implements VideoInterface.IView, IHttpCallback<Parser> {
    private final VideoModel model = new VideoModel();
    private DynamicTypeAdapter adapter;
    /**
     * Created on the first comment tap and then reused; each tap gives it the row's news and a
     * fresh callback.
     */
    private AddCommentPop addCommentPop;
    private String messageDumpId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kk_home_video_fragment, container, false);
        ListView list = root.findViewById(R.id.video_list);
        adapter = new DynamicTypeAdapter(getActivity());
        // The adapter asks for further pages, by start and count, through the model directly.
        adapter.setLoadMoreListener(model::loadNews);
        RoomPoper roomPoper = new RoomPoper(list);
        adapter.setShareDynamicListener(news -> {
            // The background is dimmed to half while the share pop is open and restored to full
            // when it is dismissed.
            roomPoper.setOnDismissListener(() -> Util.setBackgroundAlpha(getActivity(), 1.0f));
            Util.shareNews(getActivity(), roomPoper, news, 9);
            Util.setBackgroundAlpha(getActivity(), 0.5f);
        });
        adapter.setAddCommentListener((commentView, news) -> {
            if (addCommentPop == null) {
                addCommentPop = new AddCommentPop(getActivity(), list, news);
            }
            // The pop is built with the first news it is used for, so setNews is needed on every
            // tap to point it at the current row.
            addCommentPop.setNews(news);
            addCommentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                @Override
                public void onCommentUpdate(NewsComment newsComment) {
                    addCommentPop.bindComment(newsComment, commentView);
                }

                @Override
                public void onCommentSuccess(NewsComment newsComment) {
                    // A posted comment is added to the tapped row's comment view before the pop
                    // closes.
                    commentView.addComment(newsComment, false);
                    addCommentPop.dismiss();
                }
            });
            addCommentPop.showAtLocation(list, Gravity.BOTTOM, 0, 0);
        });
        list.setAdapter(adapter);
        messageDumpId = HttpMessageDump.getInstance().register(this);
        root.findViewById(R.id.video_publish).setOnClickListener(v ->
                new PublishDialog(getActivity()).createDialog().useVideoMode().show());
        // Attached before loadNews because the request's callback calls getView().showNews.
        model.attachView(this, getActivity());
        // Shows the loading footer with no rows until the first page arrives.
        adapter.setData(null, LoadMoreAdapter.FOOTER_LOADING, 0);
        model.loadNews(0, 10);
        return root;
    }

    /** A page of news; null when it failed. */
    public void showNews(List<UserNews> page) {
        List<DynamicItemT> items = null;
        // A failed page stays null for the adapter; an empty page becomes an empty list.
        if (page != null) {
            items = new ArrayList<>();
            for (UserNews news : page) {
                items.add(new DynamicItemT(news, DynamicItemT.TYPE_NEWS));
            }
        }
        adapter.setData(items);
    }

    /** The replies of the rows' and the video screen's requests: deletion, comment, praise and its taking back. */
    @Override
    public void onResponse(Parser parser) {
        if (!parser.isSuccess()) {
            return;
        }
        // Each branch is chosen by message type. The later ones also check the extra's or the
        // parser's class before casting, so a reply of another shape is ignored.
        if (parser.getMsgType() == 20006003) {
            adapter.refreshNews((Long) parser.getExtra("newsId"));
        } else if (parser.getMsgType() == 20006006 && parser.getExtra("NewsComment") instanceof NewsComment) {
            adapter.addComment((NewsComment) parser.getExtra("NewsComment"));
        } else if (parser.getMsgType() == 20006026 && parser instanceof PraiseParser) {
            adapter.onPraised(((PraiseParser) parser).newsId);
        } else if (parser.getMsgType() == 20006027 && parser instanceof PraiseParser) {
            adapter.onPraiseCanceled(((PraiseParser) parser).newsId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video playback stops whenever the tab pauses.
        adapter.pauseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops row updates once the view is gone, matching the register call
        // in onCreateView.
        HttpMessageDump.getInstance().unregister(messageDumpId);
        adapter.releaseVideo();
    }
}
