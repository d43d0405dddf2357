// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.model;

/**
 * A goods card the visitor sends: title, price, description, picture and page of the item.
 */
public class VisitorTrack {
    private String title;
    private String price;
    private String desc;
    private String imageUrl;
    private String itemUrl;

    public VisitorTrack title(String title) {
        this.title = title;
        return this;
    }

    public VisitorTrack price(String price) {
        this.price = price;
        return this;
    }

    public VisitorTrack desc(String desc) {
        this.desc = desc;
        return this;
    }

    public VisitorTrack imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public VisitorTrack itemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }
}
