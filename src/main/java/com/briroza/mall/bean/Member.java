/*
 * Public-field record of a member account: identity and contact strings, balances, points, red
 * packet amounts and timestamps. Only the two commission fields are BigDecimal; every other amount
 * is a String, so those must be parsed before any arithmetic, while commissions can be added or
 * compared directly.
 */
package com.briroza.mall.bean;

import java.math.BigDecimal;

public class Member {
    public String id;
    public String username;
    public String name;
    public String nickName;
    public String gender;
    public String balance;
    public BigDecimal commission;
    public BigDecimal frozenCommission;
    public String point;
    public String amount;
    public String frozenAmount;
    public String createdDate;
    public String lastModifiedDate;
    public String displayName;
    public String redPacket;
    public String mobile;
    public String phone;
    public String userId;
    public String availableBalance;
    public String specialNewPeople;
    public String wechatOpenid;
    public String frozenRedPacket; //冻结红包
    public String userImg;
}
