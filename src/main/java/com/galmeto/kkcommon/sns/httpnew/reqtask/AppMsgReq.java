package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;

/** A message inside the app, sent through HttpMessageDump.dispatch(AppMsgReq) as its parser. */
public abstract class AppMsgReq {

	public abstract AppMsgParser getParser();

	public abstract int getMsgType();
}
