// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * Who the visitor is, passed to the chat screen as an Intent extra.
 */
public class VisitorInfo implements Serializable {
    private String name;
    private String nickName;

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }
}
