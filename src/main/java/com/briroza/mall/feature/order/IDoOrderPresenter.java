/*
 * Declares the one call the order page exposes from its presenter: replacing the shown address
 * list.
 */
package com.briroza.mall.feature.order;

import com.briroza.mall.bean.AddressBean;

import java.util.List;

public interface IDoOrderPresenter {

    /**
     * 刷新收货地址列表
     *
     * @param addressBeanList
     */
    void refreshAddrList(List<AddressBean> addressBeanList);

}
