/*
 * An HttpTask of type 18006 whose reply is parsed into a HotSearch.Words object and handed to the
 * callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.HotSearch;

/**
 * Gets the hot-search words ("wordList"); home asks for the words of the home screen.
 */
public class GetHotSearchReq extends HttpTask<ObjectValueParser<HotSearch.Words>> {

    public GetHotSearchReq(Context context, boolean home, IHttpCallback<ObjectValueParser<HotSearch.Words>> callback) {
        super(context, callback);
        // The flag goes out as a number: true sends 1, false sends 0.
        param("home", home ? 1 : 0);
    }

    @Override
    public int getRequestType() {
        return 18006;
    }

    @Override
    public ObjectValueParser<HotSearch.Words> getParser() {
        // A new parser is made on each call, so no parse state is shared between requests.
        return new ObjectValueParser<HotSearch.Words>(HotSearch.Words.class);
    }
}
