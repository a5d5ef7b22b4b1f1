/*
 * Sends the seller's userId and parses the reply into a ProjectManagerInfoBean held by the nested
 * parser. The bean is built only when the reply carries "sellingProjectNum".
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ProjectManagerInfoBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gets a seller's commodity counts: on the shelf and off it.
 */
public class GetProjectManagerInfoReq extends HttpTask<GetProjectManagerInfoReq.ProjectManagerInfoParser> {

    public GetProjectManagerInfoReq(Context context, long userId, IHttpCallback<ProjectManagerInfoParser> callback) {
        super(context, callback);
        param("userId", userId);
    }

    @Override
    public int getRequestType() {
        return 16002;
    }

    @Override
    public ProjectManagerInfoParser getParser() {
        return new ProjectManagerInfoParser();
    }

    public static class ProjectManagerInfoParser extends Parser {
        private ProjectManagerInfoBean managerInfo;

        @Override
        protected void parseData(JSONObject json) {
            // Without the "sellingProjectNum" key the bean stays null, so getManagerInfo returns
            // null and callers must check it before reading counts.
            if (json.has("sellingProjectNum")) {
                managerInfo = new Gson().fromJson(json.toString(), ProjectManagerInfoBean.class);
            }
        }

        public ProjectManagerInfoBean getManagerInfo() {
            return managerInfo;
        }
    }
}
