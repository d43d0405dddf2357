/*
 * Contract for filling a goods detail screen for each goods type.
 */
package com.briroza.mall.feature.goods;

public interface IGoodsPresenter {

    void setData4GroupGoodsDetail();

    void setData4NormalGoodsDetail(String id);

    void setData4SecKillGoodsDetail();
}
