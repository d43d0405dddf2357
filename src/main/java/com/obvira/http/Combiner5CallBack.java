/*
 * Subscriber that turns one Combiner5 into one success or fail call. It walks slots 1 to 5 and
 * stops at the first problem: a null Combiner5 or null slot gives fail(-1, "网络请求失败"), and a slot
 * whose isOk() is false gives fail(-1, msg) with that slot's own msg. Only when all five slots are
 * non-null and ok does success receive the five data values in slot order. Stream errors end in
 * the same generic failure, with an extra log line when the cause is a ConnectException.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import java.net.ConnectException;

import rx.Subscriber;

public abstract class Combiner5CallBack<T1, T2, T3, T4, T5> extends Subscriber<Combiner5<T1, T2, T3, T4, T5>> {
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
        // Only the log differs for a ConnectException; the subclass cannot tell it apart from
        // other errors.
        if (e instanceof ConnectException) {
            LogUtil.simpleLog("当前没有网络");
        }
        defaultFail();
    }

    @Override
    public void onNext(Combiner5<T1, T2, T3, T4, T5> response) {
        // Items after unsubscription are dropped with no success or fail.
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
                                                    // 异步请求4网络请求成功
                                                    if (response.getData5() != null) {
                                                        if (response.getData5().isOk()) {
                                                            // Reached only past all five checks; e.g. slots 1 to
                                                            // 4 ok and slot 5 null would instead give the
                                                            // generic failure.
                                                            success(response.getData1().data, response.getData2().data,
                                                                    response.getData3().data, response.getData4().data,
                                                                    response.getData5().data);
                                                        } else {
                                                            fail(-1, response.getData5().msg);
                                                        }
                                                    } else {
                                                        defaultFail();
                                                    }
                                                } else {
                                                    // Slot 4 is not ok, so its msg is passed on and slot
                                                    // 5 is never read.
                                                    fail(-1, response.getData4().msg);
                                                }
                                            } else {
                                                defaultFail();
                                            }
                                        } else {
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

    public abstract void success(T1 response1, T2 response2, T3 response3, T4 response4, T5 response5);
}
