/*
 * Holds a recalculated order total. amount is a double and the other money fields are strings,
 * using the same names as in CheckOutOrder.
 */
package com.briroza.mall.bean.order;

public class OrderCalculateBean {

    public double amount;
    public String amountPayable;
    public String freight;
    public String fee;
    public String tax;
    public String price;
    public String promotionDiscount;
    public String couponDiscount;
    public String rewardPoint;
    public String exchangePoint;
    public String isDelivery;
}
