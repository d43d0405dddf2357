/*
 * Unpacks a six-way combined response and passes all six payloads to success only when every
 * wrapped result is present and ok. Otherwise it calls fail with status -1 and either the failing
 * result's msg or a generic network-failure message. Stream errors are logged, with an extra log
 * line for a ConnectException, and then go to the same generic failure. Subclasses supply success
 * and fail.
 */
package com.obvira.http;

import com.obvira.util.LogUtil;

import java.net.ConnectException;

import rx.Subscriber;

public abstract class Combiner6CallBack<T1, T2, T3, T4, T5, T6> extends Subscriber<Combiner6<T1, T2, T3, T4, T5, T6>> {
    /**
     * Log tag is taken from Combiner2's simple name, so log lines from this class carry that name.
     */
    private final String TAG = Combiner2.class.getSimpleName();


    /**
     * Nothing happens on completion; every outcome reaches subclasses through onNext or onError.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        LogUtil.e(TAG, e.toString());
        if (e instanceof ConnectException) {
            LogUtil.simpleLog("当前没有网络");
        }
        defaultFail();
    }

    @Override
    public void onNext(Combiner6<T1, T2, T3, T4, T5, T6> response) {

        // An emission that arrives after unsubscribing is dropped without calling success or fail.
        if (isUnsubscribed()) {
            return;
        }

        try {
            // Checks stop at the first problem: a null result gives defaultFail, and a not-ok
            // result gives fail(-1, its msg). For example, with results 1 to 3 ok and result 4 not
            // ok, fail gets result 4's msg and results 5 and 6 are never inspected.
            if (response != null) {
                if (response.getData1() != null) {
                    if (!response.getData1().isOk()) {
                        fail(-1, response.getData1().msg);
                        return;
                    }
                } else {
                    defaultFail();
                    return;
                }
                // Each result must be present and ok before the next one is checked
                if (response.getData2() != null) {
                    if (response.getData2().isOk()) {
                        if (response.getData3() != null) {
                            if (response.getData3().isOk()) {
                                if (response.getData4() != null) {
                                    if (response.getData4().isOk()) {
                                        if (response.getData5() != null) {
                                            if (response.getData5().isOk()) {
                                                if (response.getData6() != null) {
                                                    if (response.getData6().isOk()) {
                                                        success(response.getData1().data, response.getData2().data, response.getData3().data, response.getData4().data, response.getData5().data, response.getData6().data);
                                                    } else {
                                                        fail(-1, response.getData6().msg);
                                                    }
                                                } else {
                                                    defaultFail();
                                                }
                                            } else {
                                                fail(-1, response.getData5().msg);
                                            }
                                        } else {
                                            defaultFail();
                                        }
                                    } else {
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
                        fail(-1, response.getData2().msg);
                    }
                } else {
                    defaultFail();
                }
            } else {
                defaultFail();
            }
        } catch (Exception e) {
            // Exceptions thrown by the checks or by success or fail themselves are only logged and
            // printed; no further callback is made for them.
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Generic failure shared by null results and stream errors.
     */
    private void defaultFail() {
        fail(-1, "网络请求失败");
    }


    /**
     * Receives each result's data field in order, called only after all six checks pass.
     */
    public abstract void success(T1 data1, T2 data2, T3 data3, T4 data4, T5 data5, T6 data6);

    /**
     * Every call from this class passes -1 as status.
     */
    public abstract void fail(int status, String msg);
}
