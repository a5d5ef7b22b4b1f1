package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** A reply whose one field of interest is named by the request (e.g. "count", "orderNo"). */
public class SingleValueParser<T> extends Parser {

	private final String key;
	private T value;

	public SingleValueParser(String key) {
		this.key = key;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void parseData(JSONObject json) throws JSONException {
		value = json.has(key) ? (T) json.get(key) : null;
	}

	public T getValue() {
		return value;
	}
}
