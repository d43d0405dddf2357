/*
 * One step of a shipment's tracking history: two time strings and the context text.
 */
package com.briroza.mall.bean.order;

public class TransitStep {

    public String time;
    public String ftime;
    public String context;


}
