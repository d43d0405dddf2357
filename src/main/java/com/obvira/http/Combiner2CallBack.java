/*
 * Subscriber that turns one Combiner2 into a single outcome. It checks slot 1 then slot 2: the
 * first null slot gives the generic failure message, and the first slot whose isOk() is false
 * gives fail(-1, msg) with that slot's msg. Only when both pass does success get both data values.
 * Every fail call here uses code -1.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import rx.Subscriber;

public abstract class Combiner2CallBack<T1, T2> extends Subscriber<Combiner2<T1, T2>> {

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
        defaultFail();
    }

    @Override
    public void onNext(Combiner2<T1, T2> response) {
        // After unsubscription the item is dropped with no callback.
        if (!isUnsubscribed()) {
            try {
                if (response != null) {
                    if (response.getData1() != null) {
                        if (response.getData1().isOk()) {
                            // 异步请求1网络请求成功
                            if (response.getData2() != null) {
                                if (response.getData2().isOk()) {
                                    // 异步请求2网络请求成功
                                    success(response.getData1().data, response.getData2().data);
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

    public abstract void success(T1 response1, T2 response2);
}
