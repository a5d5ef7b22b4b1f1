/*
 * Horizontal row of an input and a send button for commenting on the news set with setNews. Every
 * edit of the input is reported to the callback as an unsent NewsComment draft, and the send
 * button posts the trimmed text with AddNewsCommentReq and reports the server's comment on
 * success.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.req.AddNewsCommentReq;

/**
 * A comment box for a news item: the text typed so far is handed on as a draft, and the send
 * button comments and hands on the comment the server made.
 */
public class AddCommentView extends LinearLayout {

    /**
     * onCommentUpdate gets a draft after each text change, clearing included; onCommentSuccess
     * gets the comment taken from the reply.
     */
    public interface ICommentCallBack {
        void onCommentUpdate(NewsComment newsComment);

        void onCommentSuccess(NewsComment newsComment);
    }

    private final EditText input;
    private final TextView sendButton;
    private UserNews news;
    private ICommentCallBack commentCallBack;

    public AddCommentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        input = new EditText(context);
        input.setHint(com.galmeto.kkregion2.R.string.kk_comment_hint);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(com.galmeto.kkregion2.R.string.kk_comment_send);
        sendButton.setGravity(Gravity.CENTER);
        int padding = Util.dip2px(context, 12);
        sendButton.setPadding(padding, 0, padding, 0);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without news there is no newsId for the draft, so edits made then go unreported.
                if (commentCallBack != null && news != null) {
                    commentCallBack.onCommentUpdate(draft(s.toString()));
                }
            }
        });
        sendButton.setOnClickListener(v -> send());
    }

    /**
     * The draft carries the news id, the logged-in user's id and the raw, untrimmed text.
     */
    private NewsComment draft(String text) {
        NewsComment comment = new NewsComment();
        comment.newsId = news.newsId;
        comment.userId = CommonSetting.getInstance().getUserId();
        comment.content = text;
        return comment;
    }

    public void setNews(UserNews news) {
        this.news = news;
    }

    public void setCommentCallBack(ICommentCallBack callBack) {
        commentCallBack = callBack;
    }

    public EditText getInput() {
        return input;
    }

    private void send() {
        // Trimmed first: "  hi " is sent as "hi", and input of only spaces counts as empty and
        // sends nothing.
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text) || news == null) {
            return;
        }
        // Disabled until the reply arrives so a second tap does not post the text again while the
        // request is out.
        sendButton.setEnabled(false);
        HttpTaskManager.getInstance().addTask(new AddNewsCommentReq(getContext(), news.newsId, text, parser -> {
            // Re-enabled on any reply, failed ones too; the typed text stays when the request
            // fails.
            sendButton.setEnabled(true);
            NewsComment comment = (NewsComment) parser.getExtra("NewsComment");
            if (parser.isSuccess() && comment != null) {
                // Clearing the input fires afterTextChanged, so the callback also gets an empty
                // draft before onCommentSuccess.
                input.setText("");
                if (commentCallBack != null) {
                    commentCallBack.onCommentSuccess(comment);
                }
            }
        }));
    }
}
