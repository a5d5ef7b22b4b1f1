/*
 * A clickable chat span: when Util.canClick() allows, it runs the UrlClickSpan click and then
 * passes the fixed login-from-room address with type 1 to the listener, if one was given.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.util.Util;

/**
 * LoginUrlSpan 登录链接的点击
 */
class LoginUrlSpan extends UrlClickSpan {

    private final OnUrlClickListener listener;

    LoginUrlSpan(OnUrlClickListener listener, int type) {
        super(type);
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (!Util.canClick())
            return;
        super.onClick(widget);
        if (listener != null) {
            listener.onUrlClick("http://www.live-room.example/loginFromRoom", 1);
        }
    }

}
