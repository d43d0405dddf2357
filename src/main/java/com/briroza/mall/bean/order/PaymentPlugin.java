/*
 * An empty class. DoOrderResultBean declares and uses its own nested PaymentPlugin instead.
 */
package com.briroza.mall.bean.order;

public class PaymentPlugin {
}
