/*
 * A commission log entry. Money values are BigDecimal, while bizId and memberId are boxed Long and
 * may be null.
 */
package com.briroza.mall.bean;

import java.math.BigDecimal;

public class CommissionLogBean {
    public Long bizId;
    public String bizNo;
    public BigDecimal commission;
    public String createdDate;
    public BigDecimal credit;
    public BigDecimal debit;
    public String id;
    public Member member;
    public Long memberId;
    public String memo;
    public String type;
}
