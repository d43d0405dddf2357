/*
 * Subscriber that reduces one Combiner4 to exactly one success or fail call, unless an exception
 * ends it. Slots are checked in order 1 to 4, and the first problem decides the outcome: a null
 * slot or null Combiner4 gives the generic message, a slot whose isOk() is false gives its own
 * msg, and later slots are then not looked at. All four data values reach success only when every
 * slot passes. Every failure carries code -1, so callers cannot tell the failing slot from the
 * code.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import java.net.ConnectException;

import rx.Subscriber;

public abstract class Combiner4CallBack<T1, T2, T3, T4> extends Subscriber<Combiner4<T1, T2, T3, T4>> {
    /**
     * Log标志位
     */
    private final String TAG = Combiner2.class.getSimpleName();

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, e.toString());

        // A lost connection adds one extra log line; the callback sees the same generic failure as
        // any other error.
        if (e instanceof ConnectException) {
            LogUtil.simpleLog("当前没有网络");
        }

        defaultFail();
    }

    @Override
    public void onNext(Combiner4<T1, T2, T3, T4> response) {
        // Dropped without a callback once unsubscribed.
        if (!isUnsubscribed()) {
            try {
                if (response != null) {
                    if (response.getData1() != null) {
                        if (response.getData1().isOk()) {
                            // 异步请求1网络请求成功
                            if (response.getData2() != null) {
                                if (response.getData2().isOk()) {
                                    // 异步请求2网络请求成功
                                    if (response.getData3() != null) {
                                        if (response.getData3().isOk()) {
                                            // 异步请求3网络请求成功
                                            if (response.getData4() != null) {
                                                if (response.getData4().isOk()) {
                                                    success(response.getData1().data, response.getData2().data, response.getData3().data, response.getData4().data);
                                                } else {
                                                    fail(-1, response.getData4().msg);
                                                }
                                            } else {
                                                defaultFail();
                                            }
                                        } else {
                                            // E.g. slots 1 and 2 ok and slot 3 not ok with msg m
                                            // gives fail(-1, m), and slot 4 is never read.
                                            fail(-1, response.getData3().msg);
                                        }
                                    } else {
                                        defaultFail();
                                    }
                                } else {
                                    // 异步请求2网络请求对象错误
                                    fail(-1, response.getData2().msg);
                                }
                            } else {
                                defaultFail();
                            }
                        } else {
                            // 异步请求1网络请求对象错误
                            fail(-1, response.getData1().msg);
                        }
                    } else {
                        defaultFail();
                    }
                } else {
                    defaultFail();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public abstract void fail(int code, String msg);

    private void defaultFail() {
        fail(-1, "网络请求失败");
    }

    public abstract void success(T1 response1, T2 response2, T3 response3, T4 response4);
}
