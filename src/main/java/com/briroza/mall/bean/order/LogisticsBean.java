/*
 * Groups the tracking data for one shipment: the delivery company, the shipping record and its
 * transit steps.
 */
package com.briroza.mall.bean.order;

import java.util.List;

public class LogisticsBean {
    public DeliveryCorp deliveryCorp;
    public OrderShipping orderShipping;
    public List<TransitStep> transitSteps;
}
