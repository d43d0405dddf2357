package com.briroza.mall.widget.addresspicker;

/**
 * One area (province, city or county) from CommonApi.queryArea. select marks the chosen row in
 * the picker and is set only on the client.
 */
public class AddressItemBean {
    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
