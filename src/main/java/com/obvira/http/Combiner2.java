/*
 * Carries two JsonResult responses as one value, so a single Rx item can deliver both to
 * Combiner2CallBack, which checks them in slot order. Either slot may be null, or replaced later
 * through its setter.
 */
package com.obvira.http;

public class Combiner2<T1, T2> {

    private JsonResult<T1> data1;
    private JsonResult<T2> data2;

    /**
     * 默认构函
     *
     * @param data1 入参1
     * @param data2 入参2
     */
    public Combiner2(JsonResult<T1> data1, JsonResult<T2> data2) {
        this.data1 = data1;
        this.data2 = data2;
    }


    public JsonResult<T1> getData1() {
        return data1;
    }

    public void setData1(JsonResult<T1> data1) {
        this.data1 = data1;
    }

    public JsonResult<T2> getData2() {
        return data2;
    }

    public void setData2(JsonResult<T2> data2) {
        this.data2 = data2;
    }
}
