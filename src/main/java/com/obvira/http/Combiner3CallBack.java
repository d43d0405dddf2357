/*
 * Subscriber that reduces one Combiner3 to a single success or fail call. Slots are checked 1, 2,
 * 3: the first null slot, or a null Combiner3, gives fail(-1, "网络请求失败"), and the first slot whose
 * isOk() is false gives fail(-1, msg) with that slot's own msg. For example, with slots 1 and 2 ok
 * and slot 3 failed, success is skipped and fail gets slot 3's msg. A stream error also ends in
 * the generic failure.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import rx.Subscriber;

public abstract class Combiner3CallBack<T1, T2, T3> extends Subscriber<Combiner3<T1, T2, T3>> {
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
    public void onNext(Combiner3<T1, T2, T3> response) {
        // Items arriving after unsubscription produce no callback.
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
                                            // Reached only when all three slots are non-null and
                                            // ok.
                                            success(response.getData1().data, response.getData2().data, response.getData3().data);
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

    public abstract void success(T1 response1, T2 response2, T3 response3);
}
