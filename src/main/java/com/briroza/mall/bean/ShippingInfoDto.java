/*
 * Carries dispatch and freight info as two strings, each with a getter and setter that neither
 * check nor change the value, so null passes through.
 */
package com.briroza.mall.bean;

public class ShippingInfoDto {

    private String dispatchInfo;
    private String freightInfo;

    public String getDispatchInfo() {
        return dispatchInfo;
    }

    public void setDispatchInfo(String dispatchInfo) {
        this.dispatchInfo = dispatchInfo;
    }

    public String getFreightInfo() {
        return freightInfo;
    }

    public void setFreightInfo(String freightInfo) {
        this.freightInfo = freightInfo;
    }
}
