/*
 * Presenter for the conversation list. It observes MessageEvent, FriendshipEvent and GroupEvent
 * from construction until release and passes new messages, refresh events and group notices to its
 * ConversationView. Peers rejected by MeshowConversationFilter are skipped. refreshConversations
 * fetches top and regular user ids from the server, rebuilds ConversationListManager's cached
 * list, records the top ids and then calls loadConversations. loadConversations gives the view the
 * list and then fetches each conversation's latest message asynchronously. deleteConversation asks
 * the server first and deletes locally only on success.
 */
package com.galmeto.bangim.frame.presentation.presenter;

import com.galmeto.bangim.app.common.IMConversationSetting;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.app.common.filter.IConversationFilter;
import com.galmeto.bangim.app.common.model.GetTopConversionDataTask;
import com.galmeto.bangim.app.common.model.ImSetTopOrRemoveTopParser;
import com.galmeto.bangim.app.common.model.ImTopConversionDataParser;
import com.galmeto.bangim.app.common.model.RemovePrivateSessionTask;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.app.meshow.filter.MeshowConversationFilter;
import com.galmeto.bangim.frame.model.NormalConversation;
import com.galmeto.bangim.frame.presentation.event.FriendshipEvent;
import com.galmeto.bangim.frame.presentation.event.GroupEvent;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话界面逻辑。
 */
public class ConversationPresenter implements Observer {

    /**
     * Set to null by release. Every observer and async callback checks it first, because replies
     * can arrive after the screen has let go.
     */
    private ConversationView view;

    IConversationFilter filter = new MeshowConversationFilter();//通用的过滤条件

    public ConversationPresenter(ConversationView view) {
        MessageEvent.getInstance().addObserver(this);
        FriendshipEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        this.view = view;
    }

    /**
     * 切勿忘记
     */
    public void release() {
        MessageEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        view = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events that arrive after release are dropped.
        if(view == null)
            return;
        if (observable instanceof MessageEvent) {
            // Data is the raw TIMMessage that MessageEvent notified with. The peer filter runs
            // only when it is non-null.
            TIMMessage timMessage = (TIMMessage) data;
            if(timMessage != null){
                String peer = timMessage.getConversation().getPeer();
                boolean filtered = isFiltered(peer);
                if(filtered){
                    //过滤掉不应该展示出来的会话
                    return;
                }
            }
            view.onNewMessage((TIMMessage) data);
        } else if (observable instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            // Only cmd types 2, 3 and 4 end the view's refresh. Other types are ignored.
            switch (cmd.type) {
                case 2:
                case 3:
                case 4:
                    view.onRefreshFinish();
                    break;
            }
        } else if (observable instanceof GroupEvent) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            // Type 3 carries an error string and type 4 a TIMGroupCacheInfo, and the casts depend
            // on that pairing.
            switch (cmd.type) {
                case 3:
                    view.onError((String) cmd.data);
                    break;
                case 4:
                    view.onGroupInfoUpdated((TIMGroupCacheInfo) cmd.data);
                    break;
            }
        }
    }

    protected boolean isFiltered(String peer) {
            if (filter.shouldFilter(peer)) {
                //过滤掉不应该展示的会话
                return true;
            }
        return false;
    }

    /**
     * 加载会话列表，并进行会话内消息的过滤
     */
    public void loadConversations() {
        if(view == null){
            return;
        }
        //延后加载消息，因为要在此之前先让ConversationView将会话列表初始化
        final List<TIMConversation> conversations = new ArrayList<>();
        // The view gets every cached conversation before any latest message is fetched. Filtering
        // then affects only which conversations get a message lookup.
        List<NormalConversation> list = ConversationListManager.getInstance().getConversations();
        for (int i = 0; i < list.size(); i++) {
            conversations.add(list.get(i).getConversation());
        }
        view.onConversationsLoaded(conversations);
        //后进行会话内消息的过滤
        for (int i = 0; i < list.size(); i++) {
            final TIMConversation conversation = list.get(i).getConversation();
            // System conversations and filtered peers are skipped; when the last entry is one of
            // them, the refresh starts here.
            if (conversation.getType() == TIMConversationType.System){
                if (i == list.size() - 1) {
                    view.onRefreshStart();
                }
                continue;
            }
            String peer = conversation.getPeer();
            boolean filtered = isFiltered(peer);
            if(filtered){
                //过滤掉不应该展示出来的会话
                if (i == list.size() - 1) {
                    view.onRefreshStart();
                }
                continue;
            }
            {
                final int index = i;
                //获取会话中的最后一条消息
                conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onSuccess(List<TIMMessage> message) {
                        if(view == null)
                            return;
                        if (message != null) {
                            if (message.size() > 0) {
                                TIMMessage msg = message.get(0);
                                //更新会话列表的最新消息记录
                                if(view instanceof ConversationListManager || view instanceof IMMessageCounter){
                                    //不需要本地保存
                                }else{
                                    ConversationListManager.getInstance().updateLastMessage(msg);
                                }
                                view.onNewMessage(msg);
                            }
                            // onRefreshStart fires from the reply for the last list entry only.
                            // Replies may arrive in any order.
                            if (index == list.size() - 1) {
                                view.onRefreshStart();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if(view == null)
                            return;
                        // A failed lookup for the last entry still starts the view's refresh, so
                        // an error there doesn't leave the refresh pending.
                        if (index == list.size() - 1) {
                            view.onRefreshStart();
                        }
                    }
                });
            }
        }
        // An empty list has no entries to trigger the refresh start, so it is started here.
        if(list.size() == 0){
            view.onRefreshStart();
        }
    }
    /**
     * Both arguments go unchanged to GetTopConversionDataTask.
     */
    public void refreshConversations(long lastConvTtime, String lastConvTid) {
        Log.debug("ConversationPresenter", "llll refreshConversation");
        HttpTaskManager.getInstance().addTask(new GetTopConversionDataTask(lastConvTtime, lastConvTid, new IHttpCallback<ImTopConversionDataParser>() {
            @Override
            public void onResponse(ImTopConversionDataParser retObj) {
                // Only errorCode 0 rebuilds the list. Any other code leaves the cache as it was
                // and skips loadConversations.
                if (retObj.getErrorCode() == 0) {
                    Log.debug("ConversationPresenter", "refreshConversionDataFromServer onResponse");
                    //刷新缓存列表
                    Log.debug("ConversationPresenter", "thread = " + Thread.currentThread().getName());
                    ArrayList<Long> topList = retObj.topUserIds;
                    ArrayList<Long> allList = retObj.userIds;
                    // Top ids are inserted at the front in their own order. For example, top [7,
                    // 9] and all [3, 5] give [7, 9, 3, 5], and the list is built in that order.
                    for (int i = 0; i < topList.size(); i++) {
                        allList.add(i, topList.get(i));
                    }
                    ArrayList<NormalConversation> cons = buildConversationList(allList);
                    ConversationListManager.getInstance().setConversations(cons);
                    //整理置顶
                    IMConversationSetting.getInstance().setTopList(topList);
                    //会话获取后，统一处理
                    loadConversations();
                }
            }
        }));
    }

    /**
     * 构造会话列表
     */
    private ArrayList<NormalConversation> buildConversationList(ArrayList<Long> topUser) {
        // The list returned holds one C2C conversation per id, built with ImUtil.toIdentifier, in
        // the order of the given ids.
        List<TIMConversation> timConversationList = TIMManager.getInstance().getConversionList();
        ArrayList<NormalConversation> sessionList = new ArrayList<>();
        for (int i = 0; i < topUser.size(); i++) {
            TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImUtil.toIdentifier(topUser.get(i)));
            NormalConversation session = new NormalConversation(conv);
            sessionList.add(session);
        }
        if (topUser != null && topUser.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                String id = sessionList.get(i).getConversation().getPeer();
                for (int j = 0; j < timConversationList.size(); j++) {
                    boolean findC2c = false;
                    if (timConversationList.get(j).getPeer().equals(id)) {
                        findC2c = true;
                    }
                    if (findC2c) {
                        return sessionList;
                    }
                }
            }
        }
        return sessionList;
    }

    /**
     * The server removal comes first. The session is built before the result is checked, so the
     * listener gets the conversation on both success and failure. The local conversation and its
     * messages are deleted only when errorCode is 0.
     */
    public void deleteConversation(final TIMConversationType conversionType, final String peer, final DeleteConversationListener deleteListener) {
        HttpTaskManager.getInstance().addTask(new RemovePrivateSessionTask(ImUtil.parseUserId(peer), new IHttpCallback<ImSetTopOrRemoveTopParser>() {
            @Override
            public void onResponse(ImSetTopOrRemoveTopParser result) throws Exception {
                NormalConversation session = new NormalConversation(TIMManager.getInstance().getConversation(conversionType, peer));
                if (result.getErrorCode() == 0) {
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(conversionType, peer);
                    if (deleteListener != null) {
                        deleteListener.onDeleteSuccess(session);
                    }
                } else {
                    if (deleteListener != null) {
                        deleteListener.onDeleteFailed(session);
                    }
                }
            }
        }));


    }

    /**
     * Called from the HTTP callback with the conversation that was asked for, whether or not the
     * server removed it.
     */
    public interface DeleteConversationListener {
        void onDeleteFailed(NormalConversation conversation);
        void onDeleteSuccess(NormalConversation conversation);
    }
}
