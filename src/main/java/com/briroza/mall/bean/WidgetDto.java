package com.briroza.mall.bean;

/**
 * One latest-order barrage entry on the goods detail page: the buyer's avatar and the message.
 */
public class WidgetDto {
    private String img;
    private String content;

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
