package com.galmeto.kkcommon.sns.http.parser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A reply holding one object. By default the reply's JSON object is read into T with Gson, T being
 * taken from the subclass's type argument (write {@code new ObjectValueParser<Foo>() {}}) or given
 * to the constructor; a subclass may read it itself by overriding {@link #parseValue(JSONObject)}.
 */
public class ObjectValueParser<T> extends Parser {

	private static final Gson GSON = new Gson();

	private Type valueType;
	private T value;

	protected ObjectValueParser() {
		Type superType = getClass().getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			valueType = ((ParameterizedType) superType).getActualTypeArguments()[0];
		}
	}

	public ObjectValueParser(Type valueType) {
		this.valueType = valueType;
	}

	@Override
	protected void parseData(JSONObject json) throws JSONException {
		value = parseValue(json);
	}

	protected T parseValue(JSONObject json) throws JSONException {
		return GSON.fromJson(json.toString(), valueType);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
