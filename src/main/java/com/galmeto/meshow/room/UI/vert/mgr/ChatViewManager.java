package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.chat.MessageUserIn;
import com.galmeto.meshow.room.chat.MessageUserLevelUp;
import com.galmeto.meshow.room.chat.MessageWelcomeGuestEnter;
import com.galmeto.meshow.room.chat.MessageWelcomeUserEnter;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.widget.UserInLayout;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.struct.BoxWinGiftItem;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.GuardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's public chat: the list of chat lines over the bottom of the room (the room socket's
 * messages, each made a line here), and the chat bar in which the user writes (publicly, or to
 * one user). The message filter (on, level 1) leaves the system lines (entries, gifts) out, or
 * (level 2) shows at most the remote config's count of them in each of its intervals. A tap on a
 * line with a user opens his card.
 */
public class ChatViewManager extends BaseMeshowVertManager {
    static final int MAX_LINES = 200;

    /**
     * One line of the chat: its message, the user it is about (0 for none), and, for the message
     * filter, whether it is a system line (an entry, a gift) and when it came.
     */
    static class ChatLine {
        final IChatMessage message;
        final long userId;
        final boolean system;
        final long time = SystemClock.elapsedRealtime();
        final IChatMessage.ChatClickListener clickListener;

        ChatLine(IChatMessage message, UserProfile user, IChatMessage.ChatClickListener clickListener) {
            this.message = message;
            this.userId = user == null ? 0 : user.getUserId();
            this.system = message instanceof MessageUserIn || message instanceof MessageSendGift;
            this.clickListener = clickListener;
        }
    }

    /** A chat line of plain text. */
    static class TextLine implements IChatMessage<ViewHolder> {
        private final CharSequence text;

        TextLine(CharSequence text) {
            this.text = text;
        }

        @Override
        public String getContent() {
            return text.toString();
        }

        @Override
        public void bindView(ViewHolder holder) {
            holder.contentText.setMovementMethod(null);
            holder.contentText.setText(text);
        }

        @Override
        public void destroy() {
        }
    }

    /** The list of chat lines. */
    public static class ChatListView extends ListView {
        public ChatListView(Context context) {
            super(context);
        }

        /** The room hears its own user's line on the socket's thread: from there the scroll is posted. */
        public void scrollToBottom() {
            if (!Util.isUiThread()) {
                post(this::scrollToBottom);
                return;
            }
            if (getCount() > 0) {
                setSelection(getCount() - 1);
            }
        }
    }

    /** The chat's text input. */
    public static class ChatInput extends EditText {
        public ChatInput(Context context) {
            super(context);
        }

        /** Puts an emoticon's code (its name) in at the cursor. */
        public void insertEmo(int packageId, String emoGif, RoomEmoInfo emoInfo) {
            String code = emoInfo != null && !TextUtils.isEmpty(emoInfo.name) ? emoInfo.name : "[" + packageId + "]";
            Editable text = getText();
            text.insert(Math.max(0, getSelectionStart()), code);
        }
    }

    /** The chat bar: the input, the emoticon and send buttons, and a guide row above them. */
    public static class ChatBar extends LinearLayout {
        final ChatInput input;
        final LinearLayout guideLayout;

        public ChatBar(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(0xFF333333);
            guideLayout = new LinearLayout(context);
            addView(guideLayout);
            LinearLayout row = new LinearLayout(context);
            input = new ChatInput(context);
            input.setTextColor(0xFFFFFFFF);
            input.setHint(R.string.kk_chat_hint);
            row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(row);
        }

        /** The bar is up. */
        public boolean isShowing() {
            return getVisibility() == VISIBLE;
        }

        /** The bar is up with the text input focused (the keyboard, not the emoticons). */
        public boolean isInputShowing() {
            return isShowing() && input.hasFocus();
        }

        public LinearLayout getGuideLayout() {
            return guideLayout;
        }
    }

    private final Context context;
    private final IChatMessage.ChatClickListener clickListener;
    private final List<ChatLine> lines = new ArrayList<>();
    private final List<ChatLine> shownLines = new ArrayList<>();
    private final LinearLayout chatLayout;
    private final ChatListView listView;
    private final ChatBar chatBar;
    private final BaseAdapter adapter;
    private RoomListener.BottomViewListener bottomViewListener;
    private PopupWindow inviteView;
    private boolean filterOn;
    private int filterLevel;
    private int chatHeight;
    private long privateUserId;
    private OnUrlClickListener urlClickListener;
    /** The room whose welcome the chat shows. */
    private long welcomedRoomId;

    public ChatViewManager(Context context, IFrag2MainAction action, View rootView, IChatMessage.ChatClickListener clickListener,
                           RoomPopStack popStack) {
        this.context = context;
        this.clickListener = clickListener;
        chatHeight = Util.dip2px(context, 200);
        chatLayout = new LinearLayout(context);
        chatLayout.setOrientation(LinearLayout.VERTICAL);
        listView = new ChatListView(context);
        listView.setDivider(null);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shownLines.size();
            }

            @Override
            public Object getItem(int position) {
                return shownLines.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return shownLines.get(position).message instanceof MessageUserIn ? 1 : 0;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                IChatMessage message = shownLines.get(position).message;
                if (message instanceof MessageUserIn) {
                    UserInLayout layout = convertView instanceof UserInLayout ? (UserInLayout) convertView
                            : new UserInLayout(parent.getContext());
                    message.bindView(layout);
                    return layout;
                }
                View view = convertView;
                if (view == null || !(view.getTag() instanceof ViewHolder)) {
                    FrameLayout frame = new FrameLayout(parent.getContext());
                    ImageView background = new ImageView(parent.getContext());
                    TextView text = new TextView(parent.getContext());
                    text.setTextColor(IChatMessage.TEXT_COLOR);
                    frame.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    frame.addView(text);
                    frame.setTag(new ViewHolder(frame, text, background));
                    view = frame;
                }
                message.bindView(view.getTag());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ChatLine line = shownLines.get(position);
            if (line.clickListener == null) {
                return;
            }
            if (line.userId != 0 && line.message instanceof TextLine) {
                line.clickListener.onUserClick(line.userId);
            } else {
                line.clickListener.onMessageClick(line.message);
            }
        });
        chatLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chatHeight));
        chatBar = new ChatBar(context);
        chatBar.setVisibility(View.GONE);
        Button emo = new Button(context);
        emo.setText(R.string.kk_chat_emo);
        emo.setOnClickListener(v -> {
            if (bottomViewListener != null) {
                bottomViewListener.onEmoClick();
            }
        });
        Button send = new Button(context);
        send.setText(R.string.kk_chat_send);
        send.setOnClickListener(v -> send());
        ((ViewGroup) chatBar.getChildAt(1)).addView(emo);
        ((ViewGroup) chatBar.getChildAt(1)).addView(send);
        chatBar.input.setOnFocusChangeListener((v, hasFocus) -> {
            if (bottomViewListener != null) {
                bottomViewListener.onInputFocus(hasFocus);
            }
        });
        chatLayout.addView(chatBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (rootView instanceof ViewGroup) {
            // the room's root is a RelativeLayout: the chat sits above the bottom line, under the header
            // and below the date rooms' seats, its newest lines at the bottom of what space is left
            RelativeLayout.LayoutParams chatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            chatParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            chatParams.addRule(RelativeLayout.BELOW, R.id.date_area);
            chatLayout.setGravity(Gravity.BOTTOM);
            listView.setStackFromBottom(true);
            ((ViewGroup) rootView).addView(chatLayout, chatParams);
        }
    }

    public void setBottomViewListener(RoomListener.BottomViewListener listener) {
        this.bottomViewListener = listener;
    }

    private void send() {
        String text = chatBar.input.getText().toString().trim();
        if (text.isEmpty() || bottomViewListener == null || bottomViewListener.checkAvailable(false)) {
            return;
        }
        bottomViewListener.onSend(SocketMessagFormer.buildChatMessage(0, privateUserId == 0 ? -1L : privateUserId, text,
                privateUserId == 0 ? 0 : 1, 0));
        chatBar.input.setText("");
    }

    // ---- the lines ----

    private void addLine(IChatMessage message, UserProfile user, IChatMessage.ChatClickListener listener) {
        ChatLine line = new ChatLine(message, user, listener);
        runOnMainThread(() -> {
            lines.add(line);
            if (lines.size() > MAX_LINES) {
                lines.remove(0).message.destroy();
            }
            refreshChat();
        });
    }

    private void addLine(CharSequence text, UserProfile user, IChatMessage.ChatClickListener listener) {
        addLine(new TextLine(text), user, listener);
    }

    private void addLine(CharSequence text, UserProfile user) {
        addLine(text, user, clickListener);
    }

    private String text(int resId, Object... args) {
        return context.getString(resId, args);
    }

    private static String name(UserProfile user) {
        return user == null || user.getNickName() == null ? "" : user.getNickName();
    }

    public void addSystemMessage(SystemMsgParser parser) {
        addLine(text(R.string.kk_chat_system, parser.getContent()), null);
    }

    public void addHighlightMessage(UserProfile from, UserProfile to, CharSequence content) {
        addLine(text(R.string.kk_chat_public, name(from), content), from);
    }

    public void addPrivateMessage(UserProfile from, UserProfile to, CharSequence content) {
        addLine(text(R.string.kk_chat_private, name(from), name(to), content), from);
    }

    public void addPublicMessage(MessageParser parser) {
        addLine(text(R.string.kk_chat_public, name(parser.getFromMember()), parser.getContent()), parser.getFromMember());
    }

    public void addDanmakuMessage(RoomDanMaParser parser) {
        addLine(text(R.string.kk_chat_public, name(parser.getUser()), parser.getContent()), parser.getUser());
    }

    public void addHistoryMessages(ArrayList<IChatMessage> messages, long roomId) {
        if (messages == null) {
            return;
        }
        for (IChatMessage message : messages) {
            addLine(message, null, clickListener);
        }
    }

    public void addRoomOwnerMessage(String roomOwner) {
        addLine(text(R.string.kk_chat_room_owner, roomOwner), null);
    }

    public void addEnterMessage(RoomMemberParser parser, IChatMessage.ChatClickListener listener) {
        RoomMember member = parser.getMember();
        if (member == null) {
            return;
        }
        Car car = null;
        if (parser.getCar() != null) {
            car = new Car();
            car.carId = parser.getCar().carId;
        }
        MessageUserIn message = new MessageUserIn(context, member, car, false, 0);
        message.setClickListener(listener);
        addLine(message, member, listener);
    }

    /** A gift sent in the room (MessageSendGift: its names open the users' cards). */
    public void addGiftMessage(IChatMessage message) {
        addLine(message, null, clickListener);
    }

    public void addGiftRecordingMessage(RoomGiftRecordingParser parser) {
        addLine(text(R.string.kk_chat_gift_recording, name(parser.getSender()), name(parser.getReceiver()), parser.count),
                parser.getSender());
    }

    public void addRichLevelUpMessage(RoomLevelUpParser parser) {
        RoomMember member = parser.getMember();
        if (member == null) {
            return;
        }
        MessageUserLevelUp message = new MessageUserLevelUp(context, member.getUserId(), member.getNickName(), parser.level,
                member.getVip());
        message.setChatClickListener(clickListener);
        addLine(message, member, clickListener);
    }

    public void addActorLevelUpMessage(RoomLevelUpParser parser) {
        addLine(text(R.string.kk_chat_actor_level_up, name(parser.getMember()), parser.level), parser.getMember());
    }

    public void addLoveLevelUpMessage(RoomLevelUpParser parser) {
        addLine(text(R.string.kk_chat_love_level_up, name(parser.getMember()), parser.level), parser.getMember());
    }

    public void addGuardInfoMessage(GuardInfo guardInfo) {
        if (guardInfo != null) {
            addLine(text(R.string.kk_chat_guard_info, guardInfo.getGuardName()), null);
        }
    }

    public void addGuardMessage(GetGuardParser parser) {
        addLine(text(R.string.kk_room_protect_anim, name(parser.getUser()), parser.getGuard().getGuardName()), parser.getUser());
    }

    public void addShareMessage(RoomShareMsgParser parser) {
        addLine(text(R.string.kk_chat_share, name(parser.getMember()), parser.getPlatform()), parser.getMember());
    }

    public void addShareChestMessage(RoomMsgShareChestParser parser) {
        addLine(text(R.string.kk_chat_public, name(parser.getMember()), parser.getContent()), parser.getMember());
    }

    public void addBoxWinMessage(BoxWinResult result) {
        int count = 0;
        if (result.giftList != null) {
            for (BoxWinGiftItem item : result.giftList) {
                count += item.count;
            }
        }
        addLine(text(R.string.kk_chat_box_win, name(result.user), count), result.user);
    }

    /** A manager's action on a member (kick, mute ...): type is the action's message tag. */
    public void addManageMessage(UserProfile manager, UserProfile member, String actionText, int reason, int type) {
        addLine(text(R.string.kk_chat_manage, name(member), actionText, name(manager)), member);
    }

    public void addAttentionMessage(RefreshAttentionNumParser parser) {
        if (parser.state == 1) {
            addLine(text(R.string.kk_chat_attention, name(parser.getUser())), parser.getUser());
        }
    }

    public void addNoticeMessage(String notice, IChatMessage.ChatClickListener listener) {
        addLine(text(R.string.kk_chat_notice, notice), null, listener);
    }

    public void addGiftWinMessage(GiftWinManager.GiftWinTotal total) {
        addLine(text(R.string.kk_chat_gift_win, total.nickname, total.winMoney), null);
    }

    /** A lucky-gift win; self: the user sent the gift to himself. */
    public void addGiftWinMessage(GiftWinParser parser, boolean self) {
        addLine(text(R.string.kk_chat_gift_win, name(parser.getMember()), parser.getWinMoney()), parser.getMember());
    }

    /** A horn (a plain one, type 1: the room socket tells no bonus); otherRoom: it was blown in another room. */
    public void addHornMessage(HornParser parser, boolean otherRoom) {
        HornParser.Horn horn = parser.getHorn();
        addLine(new MessageHorn(context, horn, 1), horn.fromUser, clickListener);
    }

    public void addRoomPosts(int type, ArrayList<RoomPost> posts, boolean scroll) {
        if (posts == null) {
            return;
        }
        for (RoomPost post : posts) {
            if (!TextUtils.isEmpty(post.content)) {
                addLine(post.content, null);
            }
        }
    }

    public void addBlessingMessage(String content, String nickname, String extra) {
        addLine(text(R.string.kk_chat_public, nickname, content), null);
    }

    /** The user followed the actor: the chat says so. */
    public void onFollowActor(long actorId) {
        addLine(text(R.string.kk_chat_follow_actor), null);
    }

    /** The links of the chat's lines (a guest's login and register) go to the room's listener. */
    public void setUrlClickListener(OnUrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
    }

    /**
     * The room is loaded: the chat starts with the room's welcome, once for each room entered
     * (the room info comes more than once); a guest's welcome carries the login links.
     */
    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        if (roomInfo != null && roomInfo.getUserId() != welcomedRoomId) {
            welcomedRoomId = roomInfo.getUserId();
            addLine(MeshowSetting.getInstance().isVisitor() ? new MessageWelcomeGuestEnter(context, urlClickListener)
                    : new MessageWelcomeUserEnter(context), null, clickListener);
        }
    }

    public void removeUserMessages(long userId) {
        runOnMainThread(() -> {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).userId == userId) {
                    lines.remove(i);
                }
            }
            refreshChat();
        });
    }

    // ---- the list ----

    /** The filter on or off, and its level (1: no system lines, 2: at most the config's count in each interval). */
    public void setMsgFilter(boolean isChecked, int level) {
        filterOn = isChecked;
        filterLevel = level;
        refreshChat();
    }

    /** Builds the shown lines anew, with the filter as it is. */
    public void refreshChat() {
        shownLines.clear();
        MeshowAppConfig config = AppConfig.getInstance().getConfig();
        List<Long> systemTimes = new ArrayList<>();
        for (ChatLine line : lines) {
            if (filterOn && line.system) {
                int inInterval = 0;
                for (long time : systemTimes) {
                    inInterval += line.time - time < config.getMsgFilterInterval() * 60000L ? 1 : 0;
                }
                if (filterLevel != 2 || inInterval >= config.getMsgCountPerInterval()) {
                    continue;
                }
                systemTimes.add(line.time);
            }
            shownLines.add(line);
        }
        adapter.notifyDataSetChanged();
        listView.scrollToBottom();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        listView.scrollToBottom();
    }

    /** The list back at its full height, opaque, at its end. */
    public void reset() {
        setListHeight(chatHeight);
        listView.setAlpha(1f);
        listView.scrollToBottom();
    }

    /** The list at a third of its height (the gift panel is up). */
    public void collapse() {
        setListHeight(chatHeight / 3);
    }

    public void fadeIn() {
        listView.animate().alpha(1f).start();
    }

    public void fadeOut() {
        listView.animate().alpha(0f).start();
    }

    public void showChat() {
        listView.setVisibility(View.VISIBLE);
    }

    public void hideChat() {
        listView.setVisibility(View.GONE);
    }

    public void setChatHeight(int height) {
        chatHeight = height;
        setListHeight(height);
    }

    /** While the bar is up, the list takes only the room the bar leaves it, so the input keeps its height where the chat's room is short. */
    private void setListGivesWay(boolean givesWay) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.weight = givesWay ? 1 : 0;
        listView.setLayoutParams(params);
    }

    private void setListHeight(int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    public void setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = chatLayout.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottomMargin;
            chatLayout.setLayoutParams(params);
        }
    }

    // ---- the input ----

    public ChatListView getChatListView() {
        return listView;
    }

    public ChatBar getChatBar() {
        return chatBar;
    }

    public ChatBar getInputPanel() {
        return chatBar;
    }

    public ChatInput getChatInput() {
        return chatBar.input;
    }

    /** The invitation (to a VIP) shown over the chat. */
    public PopupWindow getInviteView() {
        if (inviteView == null) {
            inviteView = new PopupWindow(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return inviteView;
    }

    public void showInput() {
        chatBar.setVisibility(View.VISIBLE);
        setListGivesWay(true);
        chatBar.input.requestFocus();
        Util.showSoftInput(context);
    }

    /** The room allowed the user to chat; the hint, when given, shows in the input. */
    public void onChatChecked(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            chatBar.input.setHint(hint);
        }
        showInput();
    }

    public void openPrivateChat(String nickName, long userId) {
        privateUserId = userId;
        chatBar.input.setHint(text(R.string.kk_chat_private_hint, nickName));
        showInput();
    }

    public void hideKeyboard() {
        Util.hideSoftInput(context, chatBar.input);
    }

    /** The back key, while the chat's input is up, goes the room's own way, which closes it and brings the room's lines back. */
    @Override
    public boolean onBackPressed(boolean homeKey) {
        if (!chatBar.isShowing()) {
            return false;
        }
        hideKeyboard();
        if (bottomViewListener != null) {
            bottomViewListener.onBack();
        }
        return true;
    }

    /** The keyboard went away: the bar goes, and a private chat ends. */
    public void onKeyboardHidden() {
        chatBar.setVisibility(View.GONE);
        setListGivesWay(false);
        chatBar.input.clearFocus();
        privateUserId = 0;
        chatBar.input.setHint(R.string.kk_chat_hint);
    }
}
