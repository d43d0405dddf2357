package com.obvira.http;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public  class ZJFunc2<T1,T2> implements Func2<JsonResult<T1>,JsonResult<T2>,List<JsonResult>>{
    @Override
    public List<JsonResult> call(JsonResult<T1> mHomeAdsJsonResult, JsonResult<T2> mHomeHotSaleJsonResult) {
        List<JsonResult> mJsonResults=new ArrayList<>();
        mJsonResults.add(mHomeAdsJsonResult);
        mJsonResults.add(mHomeHotSaleJsonResult);
        return mJsonResults;
    }
}
