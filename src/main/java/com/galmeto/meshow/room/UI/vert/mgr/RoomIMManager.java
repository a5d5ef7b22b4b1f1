/*
 * Keeps one panel, inflated into the room's root on first use, whose single ListView switches
 * between two adapters: show() lists conversations through a ConversationPresenter, and openChat()
 * lists one user's messages through a ChatPresenter. Each open releases the previous mode's
 * presenter before creating a new one, and close() releases it too, so at most one presenter feeds
 * the adapters. The presenters call back through the ConversationView and ChatView methods, which
 * fill or refresh the adapters. Row names come from nameOf, whose name-card replies refresh both
 * adapters and the open chat's title.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.control.ConversationListManager;
import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.presentation.presenter.ChatPresenter;
import com.galmeto.bangim.frame.presentation.presenter.ConversationPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ChatView;
import com.galmeto.bangim.frame.presentation.viewfeatures.ConversationView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The private chat panel of the room, over the room's chat: the list of private chats, or the chat
 * with one user. Its report button hands the panel to the capture listener, so what it shows can
 * be reported.
 */
public class RoomIMManager extends BaseMeshowVertManager implements ConversationView, ChatView {

    private final Context context;
    private final View root;
    private final RoomListener.ImStateListener listener;
    /**
     * Receives the whole panel view when the report button is tapped; while it is null, the button
     * does nothing.
     */
    private Callback1<View> captureListener;
    private LinearLayout panel;
    private TextView titleView;
    /**
     * Holds 0 while the conversation list is shown and the peer's id while a chat is open; the
     * message rows and nameOf's replies read it to pick names and to update the title.
     */
    private long chatUserId;
    private ListView listView;
    private View inputLayout;
    private EditText input;
    private ConversationPresenter conversationPresenter;
    private ChatPresenter chatPresenter;
    /** The users' names their cards gave, by user id. */
    private final Map<Long, String> names = new HashMap<>();
    private final ArrayAdapter<TIMConversation> conversationAdapter;
    private final ArrayAdapter<TIMMessage> messageAdapter;

    public RoomIMManager(Context context, View root, RoomListener.ImStateListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
        // Each row shows the peer's name, the conversation's unread count and the last message
        // that ConversationListManager holds for that peer.
        conversationAdapter = new ArrayAdapter<TIMConversation>(context, R.layout.kk_room_im_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TIMConversation conversation = getItem(position);
                return bindRow(convertView, parent, nameOf(ImUtil.parseUserId(conversation.getPeer())),
                        conversation.getUnreadMessageNum(), ConversationListManager.getInstance().getLastMessage(conversation.getPeer()));
            }
        };
        // Messages the user sent show his own nickname and the rest show the chat peer's; unread
        // is passed as 0, so message rows never show a badge.
        messageAdapter = new ArrayAdapter<TIMMessage>(context, R.layout.kk_room_im_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TIMMessage message = getItem(position);
                String name = message.isSelf() ? CommonSetting.getInstance().getNickName() : nameOf(chatUserId);
                return bindRow(convertView, parent, name, 0, message);
            }
        };
    }

    public void setCaptureListener(Callback1<View> captureListener) {
        this.captureListener = captureListener;
    }

    private LinearLayout getPanel() {
        if (panel == null) {
            // Inflated against root without attaching it, so the layout's own params exist and
            // their height can be copied into the RelativeLayout params below.
            panel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_room_im_panel, (ViewGroup) root, false);
            panel.setVisibility(View.GONE);
            titleView = (TextView) panel.findViewById(R.id.im_title);
            panel.findViewById(R.id.im_report).setOnClickListener(v -> {
                if (captureListener != null) {
                    captureListener.invoke(panel);
                }
            });
            listView = (ListView) panel.findViewById(R.id.im_list);
            // Only conversation rows open a chat; in chat mode the list holds messages, and taps
            // on them are ignored.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (parent.getAdapter() == conversationAdapter) {
                    openChat(ImUtil.parseUserId(conversationAdapter.getItem(position).getPeer()));
                }
            });
            inputLayout = panel.findViewById(R.id.im_input_layout);
            input = (EditText) panel.findViewById(R.id.im_input);
            panel.findViewById(R.id.im_send).setOnClickListener(v -> send());
            // where the chat is: above the bottom line
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    panel.getLayoutParams().height);
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(panel, params);
            }
        }
        return panel;
    }

    /** Shows the list of private chats. */
    public void show() {
        // Reset before open, so late name-card replies no longer rewrite a chat title or hint.
        chatUserId = 0;
        open(context.getString(R.string.kk_room_im_list));
        listView.setAdapter(conversationAdapter);
        inputLayout.setVisibility(View.GONE);
        conversationPresenter = new ConversationPresenter(this);
        conversationPresenter.loadConversations();
    }

    /** Shows the private chat with userId. */
    public void openChat(long userId) {
        // Set before the title is built, so a name-card reply for this user lands in the title and
        // the hint.
        chatUserId = userId;
        open(context.getString(R.string.kk_room_im_chat, nameOf(userId)));
        input.setHint(context.getString(R.string.kk_chat_private_hint, nameOf(userId)));
        listView.setAdapter(messageAdapter);
        inputLayout.setVisibility(View.VISIBLE);
        // Cleared so the previous chat's messages do not stay above the new ones; the presenter's
        // messages then arrive through onMessagesReceived.
        messageAdapter.clear();
        chatPresenter = new ChatPresenter(this, ImUtil.toIdentifier(userId));
        chatPresenter.getMessage(20);
    }

    private void open(String title) {
        // The caller creates its presenter after this, so releasing here stops the old mode's
        // presenter from feeding the adapters.
        releasePresenters();
        getPanel().setVisibility(View.VISIBLE);
        titleView.setText(title);
        // Fires on each open, also when the panel was already visible and only switches from list
        // to chat.
        if (listener != null) {
            listener.onShow();
        }
    }

    /** Sends the input's text to the user of the chat; an empty text is not sent. */
    private void send() {
        // Surrounding blanks are trimmed, so text made only of spaces is dropped.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // chatPresenter exists only in chat mode, the only mode whose input bar is visible; on
        // success onMessageSent clears the input and appends the message.
        chatPresenter.sendMessage(message);
    }

    /** A row of the panel: the user's name, his unread count (none at 0) and the message's text. */
    private View bindRow(View row, ViewGroup parent, String name, long unread, TIMMessage message) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.kk_room_im_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.im_name)).setText(name);
        TextView unreadView = (TextView) row.findViewById(R.id.im_unread);
        unreadView.setText(String.valueOf(unread));
        // For example, unread 3 shows a badge reading 3, while 0 hides the badge.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        Message shown = MessageFactory.getMessage(message);
        ((TextView) row.findViewById(R.id.im_text)).setText(shown == null ? "" : shown.getSummary());
        return row;
    }

    /** The user's name; his id until his card, asked for once, gives it. */
    private String nameOf(long userId) {
        String name = names.get(userId);
        if (name == null) {
            // The id string is stored before the request, so later calls return it at once and
            // each user's card is asked for only once; for example, nameOf(1001) gives 1001 until
            // the card's nickname replaces it.
            name = String.valueOf(userId);
            names.put(userId, name);
            HttpTaskManager.getInstance().addTask(new ViewNameCardReq(context, userId, false, card -> {
                // On a failed request or a missing card, the id stays as the name and is not asked
                // for again.
                if (card.isSuccess() && card.getNameCard() != null) {
                    names.put(userId, card.getNameCard().getNickName());
                    conversationAdapter.notifyDataSetChanged();
                    messageAdapter.notifyDataSetChanged();
                    // Only an open chat with this user has a title and a hint holding his name to
                    // rewrite.
                    if (chatUserId == userId) {
                        titleView.setText(context.getString(R.string.kk_room_im_chat, names.get(userId)));
                        input.setHint(context.getString(R.string.kk_chat_private_hint, names.get(userId)));
                    }
                }
            }));
        }
        return name;
    }

    /**
     * Each presenter is released and then dropped, so a second call does nothing.
     */
    private void releasePresenters() {
        if (conversationPresenter != null) {
            conversationPresenter.release();
            conversationPresenter = null;
        }
        if (chatPresenter != null) {
            chatPresenter.release();
            chatPresenter = null;
        }
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves chatUserId as it was; the next show() or openChat() sets it again.
     */
    public void close() {
        if (isShowing()) {
            releasePresenters();
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    @Override
    public boolean onBackPressed(boolean homeKey) {
        // Back is consumed only while the panel is visible, whatever homeKey is.
        if (isShowing()) {
            close();
            return true;
        }
        return false;
    }

    @Override
    public void onConversationsLoaded(List<TIMConversation> conversationList) {
        // Replaces the contents rather than merging, so a reload does not duplicate rows.
        conversationAdapter.clear();
        conversationAdapter.addAll(conversationList);
    }

    @Override
    public void onMessageRevoked(TIMMessage message) {
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * A listed conversation's row shows its new last message, kept by ConversationListManager;
     * a new peer's conversation goes on top.
     */
    @Override
    public void onNewMessage(TIMMessage message) {
        // getPosition finds the conversation by equality; a null message only refreshes the rows.
        if (message != null && conversationAdapter.getPosition(message.getConversation()) < 0) {
            conversationAdapter.insert(message.getConversation(), 0);
        } else {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshStart() {
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFinish() {
        conversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo info) {
    }

    @Override
    public void onError(String error) {
        // Presenter errors are only shown as a toast, and the panel's state is left as it was.
        Util.showToast(context, error);
    }

    @Override
    public void onMessagesReceived(List<TIMMessage> messageList) {
        // Appends in the order given and scrolls to the last row, so the newest message is
        // visible.
        messageAdapter.addAll(messageList);
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    @Override
    public void onMessageSent(TIMMessage message) {
        input.setText("");
        // A sent message goes through the same append-and-scroll path as received ones.
        onMessagesReceived(Collections.singletonList(message));
    }

    @Override
    public void onError(int code, String desc) {
        Util.showToast(context, desc);
    }
}
