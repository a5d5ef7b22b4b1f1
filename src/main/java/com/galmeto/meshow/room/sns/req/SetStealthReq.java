package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.MeshowSetting;

import org.json.JSONObject;

/**
 * Switches the logged-in user between visible and invisible ("stealth": 1 invisible) in rooms; a
 * switch done is kept as the user's stealth state. The reply goes to HttpMessageDump with message
 * type SET_STEALTH, the type the room's menu (BaseRightMenuManager) waits for.
 */
public class SetStealthReq extends HttpTask<SetStealthReq.StealthParser> {
    public static final int SET_STEALTH = 10005057;

    public static class StealthParser extends Parser {
        public boolean stealth;

        @Override
        protected void parseData(JSONObject json) {
            stealth = json.optInt("stealth") == 1;
            if (isSuccess()) {
                MeshowSetting.getInstance().setStealth(stealth);
            }
        }
    }

    public SetStealthReq(Context context) {
        super(context, null);
    }

    @Override
    public int getRequestType() {
        return SET_STEALTH;
    }

    @Override
    public StealthParser getParser() {
        return new StealthParser();
    }
}
