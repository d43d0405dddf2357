/*
 * One page of AddressBean entries plus a total, as getAddrList returns it.
 */
package com.briroza.mall.bean;

import java.util.List;

public class AddressList {
    public List<AddressBean> content;
    public int total;
}
