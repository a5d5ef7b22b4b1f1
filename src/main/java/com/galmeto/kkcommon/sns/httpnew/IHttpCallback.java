package com.galmeto.kkcommon.sns.httpnew;

/**
 * Receives a request's parsed reply on the main thread (see {@link HttpTask}), or, when registered
 * with {@link HttpMessageDump}, every reply and message dispatched there.
 */
public interface IHttpCallback<T> {
	void onResponse(T parser) throws Exception;
}
