/*
 * One page of wallet log entries plus a total; both classes are Serializable.
 */
package com.briroza.mall.bean;

import java.io.Serializable;
import java.util.List;

public class BalanceDetailDto implements Serializable{

    public List<WalletLog> content;
    public int total;


    /**
     * One wallet entry. balance, debit and credit are doubles, and id is an int.
     */
    public static class WalletLog implements Serializable{

        public int id;
        public double balance;
        public String type;
        public double debit;
        public double credit;
        public String memo;
        public String createdDate;
        public String lastModifiedDate;
    }
}
