/*
 * Carries three JsonResult responses as one value for Combiner3CallBack, which reads them in slot
 * order 1, 2, 3, whatever order the getters are declared in. A slot may be null; the callback
 * treats that as the generic failure.
 */
package com.obvira.http;

public class Combiner3<T1, T2, T3> {

    private JsonResult<T1> data1;
    private JsonResult<T2> data2;
    private JsonResult<T3> data3;

    /**
     * 默认构函
     *
     * @param data1 入参1
     * @param data2 入参2
     * @param data3 入参3
     */
    public Combiner3(JsonResult<T1> data1, JsonResult<T2> data2, JsonResult<T3> data3) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    public JsonResult<T3> getData3() {
        return data3;
    }

    public void setData3(JsonResult<T3> data3) {
        this.data3 = data3;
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
