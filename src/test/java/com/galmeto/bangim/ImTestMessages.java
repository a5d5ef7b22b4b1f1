package com.galmeto.bangim;

import com.galmeto.meshow.MeshowApp;
import com.galmeto.stubserver.StubServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Starts the app as Loading does; builds IM messages as the IM server sends them and delivers them through the IM stand-in. */
public final class ImTestMessages {

    private ImTestMessages() {
    }

    /** The app's start proper, which Loading runs once the agreement is accepted. */
    public static void startApp() {
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        if (!app.isInitialized()) {
            StubServer.start();
            app.init(app);
        }
    }

    /** A custom message whose element holds the URL-encoded JSON. */
    public static TIMMessage custom(String json) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"));
        return withElement(elem);
    }

    public static TIMMessage text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return withElement(elem);
    }

    public static TIMMessage withElement(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    public static TIMMessage deliver(String peer, TIMMessage message) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).receive(message);
        return message;
    }
}
