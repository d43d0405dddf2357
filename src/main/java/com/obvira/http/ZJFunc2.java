/*
 * Rx zip function that merges two JsonResult values into a raw list, with the first result at
 * index 0 and the second at index 1, so their type parameters are lost.
 */
package com.obvira.http;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public  class ZJFunc2<T1,T2> implements Func2<JsonResult<T1>,JsonResult<T2>,List<JsonResult>>{
    @Override
    public List<JsonResult> call(JsonResult<T1> result1, JsonResult<T2> result2) {
        List<JsonResult> results=new ArrayList<>();
        results.add(result1);
        results.add(result2);
        return results;
    }
}
