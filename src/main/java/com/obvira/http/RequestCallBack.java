package com.obvira.http;

import com.obvira.util.LogUtil;

import java.text.ParseException;

import rx.Subscriber;

/**
 * Calls success with the data of an ok result, and fail with the result's code and message
 * otherwise; a missing result or a network error fails with code -1 and the generic message.
 */
public abstract class RequestCallBack<T> extends Subscriber<JsonResult<T>> {
    private static final String TAG = RequestCallBack.class.getSimpleName();

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, e.toString());
        fail(-1, "网络请求失败");
    }

    @Override
    public void onNext(JsonResult<T> result) {
        if (isUnsubscribed()) {
            return;
        }
        try {
            if (result == null) {
                fail(-1, "网络请求失败");
            } else if (result.isOk()) {
                success(result.data);
            } else {
                fail(result.code, result.msg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    public abstract void success(T response) throws ParseException;

    public abstract void fail(int errCode, String errStr);
}
