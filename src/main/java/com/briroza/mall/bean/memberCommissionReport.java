/*
 * Public fields hold commission figures tied to a memberId, with money as BigDecimal and counts as
 * boxed types. A new instance sets orders to 1 and leaves every other field null.
 */
package com.briroza.mall.bean;

import java.math.BigDecimal;

public class memberCommissionReport {
    public BigDecimal amount;
    public Long memberId;
    public Integer orders = 1;
    public String memberName;
    public BigDecimal orderAmount;
    public Integer orderTotal;
    public BigDecimal regisgerAmount;
    public Integer regisgerTotal;
    public String times;
    public Integer total;
    public String type;
    public String userImg;

}
