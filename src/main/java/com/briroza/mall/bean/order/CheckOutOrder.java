/*
 * Holds a checkout preview: the orders to be placed, amount fields as strings, the cart, the
 * offered payment and shipping methods and the default receiver, all as public fields with no
 * logic.
 */
package com.briroza.mall.bean.order;

import com.briroza.mall.bean.AddressBean;

import java.util.List;

public class CheckOutOrder {

    public List<Order> orders;
    public String amountPayable;
    public String price;
    public String freight;
    public String fee;
    public String tax;
    public String promotionDiscount;
    public String couponDiscount;
    public String rewardPoint;
    public String exchangePoint;
    public String amount;
    public String isDelivery;
    public boolean isAbroadDeliver;
    public String quantity;
    public String skuId;
    public String orderType;

    public Cart cart;
    public List<PaymentMethod> paymentMethods;
    public List<ShippingMethod> shippingMethods;
    public AddressBean defaultReceiver;

    public static class Cart {
        public String id;
    }

    /**
     * A shipping option offered at checkout, shown by its name and icon.
     */
    public static class ShippingMethod {
        public String id;
        public String name;
        public String icon;
    }

}
