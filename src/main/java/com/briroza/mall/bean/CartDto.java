/*
 * Cart summary: string totals, an int quantity, one CartItem with subtotal and isLowStock, and the
 * CartBean lines.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CartDto {

    public String discount;
    public int quantity;
    public String effectivePrice;
    public String rewardPoint;
    public CartItem cartItem;
    public List<CartBean> cartItems;

    public static class CartItem {
        public String subtotal;
        public String isLowStock;
    }


}
