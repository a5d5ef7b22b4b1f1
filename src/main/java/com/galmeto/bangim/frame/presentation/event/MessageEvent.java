/*
 * A single Observable that registers itself as a TIM message listener when first built and passes
 * messages on to observers such as ConversationPresenter. Both the listener callback and
 * dispatchMessage wrap each TIMMessage with MessageFactory. A message whose summary is empty is
 * removed from TIM and not sent on. Any other message, including one the factory returns null for,
 * is sent to observers as the raw TIMMessage.
 */
package com.galmeto.bangim.frame.presentation.event;

import android.text.TextUtils;

import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知类，用于传递消息
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    /**
     * Because the field is volatile, the double-checked lock in getInstance hands other threads a
     * fully built instance. Building the instance also registers it with TIMManager.
     */
    private volatile static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 分发控制处理获取的消息
     *
     * @param message 聊天内容
     */
    public void dispatchMessage(TIMMessage message) {
        Message message2 = MessageFactory.getMessage(message);
        boolean needDispatch = true;
        if (message2 != null) {
            // getSummary decides visibility. For example, a red-envelope message whose model has
            // no content gives "", so it is removed here.
            if(TextUtils.isEmpty(message2.getSummary())){
                needDispatch = false;
                //对于无法显示的自定义消息，直接删除
                message.remove();
            }
        }
        if (needDispatch) {
            // notifyObservers does nothing unless the changed flag is set first, and it clears the
            // flag after notifying.
            setChanged();
            notifyObservers(message);
        }
    }
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (msgs != null) {
            for (TIMMessage msg : msgs) {
                // Each message in the batch is handled on its own, so one removed message doesn't
                // stop the rest from reaching observers.
                Message message = MessageFactory.getMessage(msg);
                boolean needDispatch = true;
                if (message != null) {
                    if (TextUtils.isEmpty(message.getSummary())) {
                        needDispatch = false;
                        //对于无法显示的自定义消息，直接删除
                        msg.remove();
                    }
                }
                if (needDispatch) {
                    setChanged();
                    notifyObservers(msg);
                }

            }
        }
        return false;
    }
    /**
     * Takes this instance off the TIM listeners and drops its observers, so the next getInstance
     * builds and registers the only one.
     */
    public void resetInstance() {
        TIMManager.getInstance().removeMessageListener(this);
        deleteObservers();
        instance = null;
    }
}
