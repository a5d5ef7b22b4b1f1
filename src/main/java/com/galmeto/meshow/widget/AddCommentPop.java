package com.galmeto.meshow.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;

/**
 * The comment box shown at the bottom of the screen for one row of a dynamics list. The draft
 * typed stays while the box is opened again for the same news, and is dropped for another.
 */
public class AddCommentPop extends PopupWindow {
    private final AddCommentView commentView;
    private UserNews news;
    private DynamicContentCommentView draftRow;

    public AddCommentPop(Activity activity, View anchor, UserNews news) {
        super(new AddCommentView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        commentView = (AddCommentView) getContentView();
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setNews(news);
    }

    public void setNews(UserNews news) {
        if (this.news != news) {
            commentView.getInput().setText("");
            draftRow = null;
        }
        this.news = news;
        commentView.setNews(news);
    }

    public void setCommentCallBack(AddCommentView.ICommentCallBack callBack) {
        commentView.setCommentCallBack(callBack);
    }

    /** Notes the row the draft is written for. */
    public void bindComment(NewsComment draft, DynamicContentCommentView row) {
        draftRow = row;
    }
}
