package com.galmeto.bangim;

import android.content.Context;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.filter.CommonUiFilter;
import com.galmeto.bangim.filter.UserLevelUpdateRedEvelopeUiFilter;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.Message;
import com.galmeto.bangim.frame.model.MessageFactory;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.tlslibrary.service.TlsBusiness;
import com.tencent.TIMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * The IM module's start: called from the application's start. Sets up the TLS login service, the
 * unread counter with its conversation list, and the UI filters that custom messages of some types
 * are handed to.
 */
public class BangIM {

    private static Context context;

    /** Custom message type to the filter that shows its UI. */
    private static final Map<Integer, CommonUiFilter> uiFilters = new HashMap<>();

    private static final Observer uiFilterObserver = (observable, data) -> {
        Message message = MessageFactory.getMessage((TIMMessage) data);
        if (message instanceof CustomMessage) {
            CommonUiFilter filter = uiFilters.get(((CustomMessage) message).getCustomType());
            if (filter != null) {
                filter.setCustomMessage((CustomMessage) message);
                filter.showUI(context);
            }
        }
    };

    private BangIM() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        TlsBusiness.init(context);
        uiFilters.put(9, new UserLevelUpdateRedEvelopeUiFilter());
        MessageEvent.getInstance().addObserver(uiFilterObserver);
        IMMessageCounter.init();
    }

    public static Context getContext() {
        return context;
    }
}
