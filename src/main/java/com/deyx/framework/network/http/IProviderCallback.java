/*
 * Callback contract for a network request, with one method each for a parsed success value, a
 * failure with code, message and extra data, and cancellation.
 */
package com.deyx.framework.network.http;

/**
 * 网络请求回调，均在主线程调用
 */
public interface IProviderCallback<T> {

	void onSuccess(T obj);

	void onFailed(int code, String msg, Object data);

	void onCancel();
}
