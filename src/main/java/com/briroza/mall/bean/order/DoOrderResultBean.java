/*
 * Holds the result of placing orders: the chosen payment method, amount and fee, the payment
 * plugins with a default one, and the created order numbers and orders.
 */
package com.briroza.mall.bean.order;

import java.util.ArrayList;
import java.util.List;

public class DoOrderResultBean {

    public PaymentMethod paymentMethod;
    public String paymentMethodName;
    public double amount;
    public String fee;
    public String expireDate;
    public String online;
    public List<PaymentPlugin> paymentPlugins;
    public PaymentPlugin defaultPaymentPlugin;
    public ArrayList<String> orderSns;
    public List<Order> orders;
    public String shippingMethodName;

    /**
     * Inside this class, PaymentPlugin means this nested class and not the top-level PaymentPlugin
     * of the same package. Its fee and order are held as strings.
     */
    public static class PaymentPlugin {
        public String id;
        public String name;
        public String displayName;
        public String logo;
        public String siteUrl;
        public String feeType;
        public String fee;
        public String timeout;
        public String order;
    }

}
