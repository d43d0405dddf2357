/*
 * Carries five JsonResult responses as one value, slot n typed JsonResult<Tn>, for
 * Combiner5CallBack to check in order 1 to 5. Each slot has its own getter and setter, and the
 * getters' declaration order does not match the slot order. The constructor stores the five
 * arguments as given, with no copying or null checks; a null slot later leads the callback to its
 * generic failure rather than an exception.
 */
package com.obvira.http;

public class Combiner5<T1, T2, T3, T4, T5> {

    private JsonResult<T1> data1;
    private JsonResult<T2> data2;
    private JsonResult<T3> data3;
    private JsonResult<T4> data4;
    private JsonResult<T5> data5;

    /**
     * 默认构函
     *
     * @param data1 入参1
     * @param data2 入参2
     * @param data3 入参3
     * @param data4 入参4
     * @param data5 入参5
     */
    public Combiner5(JsonResult<T1> data1, JsonResult<T2> data2, JsonResult<T3> data3, JsonResult<T4> data4, JsonResult<T5> data5) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public JsonResult<T4> getData4() {
        return data4;
    }

    public void setData4(JsonResult<T4> data4) {
        this.data4 = data4;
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

    public JsonResult<T5> getData5() {
        return data5;
    }

    public void setData5(JsonResult<T5> data5) {
        this.data5 = data5;
    }
}
