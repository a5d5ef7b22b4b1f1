package com.galmeto.bangim.frame.model;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息: a text a user typed; its summary is the text.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.timMessage = message;
    }

    @Override
    public CharSequence getSummary() {
        return ((TIMTextElem) timMessage.getElement(0)).getText();
    }
}
