/*
 * Holds one receiver address. It and its nested Area are Serializable, so the whole object can be
 * serialized.
 */
package com.briroza.mall.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    public String id;
    public String consignee;
    public String areaName;
    public String phone;
    public String address;
    public String zipCode;
    public boolean isDefault;
    public Area area;
}
