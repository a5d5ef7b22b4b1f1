package com.galmeto.kkcommon.sns.http.parser;

/**
 * A message inside the app (see HttpMessageDump), or a reply that carries such parameters: a long,
 * an int, a string and an object.
 */
public class AppMsgParser extends Parser {

	private long longParam;
	private int intParam;
	private String stringParam;
	private Object objectParam;

	public AppMsgParser() {
	}

	public AppMsgParser(int msgType) {
		setMsgType(msgType);
		setErrorCode(0);
	}

	public long getLongParam() {
		return longParam;
	}

	public void setLongParam(long longParam) {
		this.longParam = longParam;
	}

	public int getIntParam() {
		return intParam;
	}

	public void setIntParam(int intParam) {
		this.intParam = intParam;
	}

	public String getStringParam() {
		return stringParam;
	}

	public void setStringParam(String stringParam) {
		this.stringParam = stringParam;
	}

	public Object getObjectParam() {
		return objectParam;
	}

	public void setObjectParam(Object objectParam) {
		this.objectParam = objectParam;
	}
}
