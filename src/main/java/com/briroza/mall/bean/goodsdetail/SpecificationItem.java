/*
 * Holds one named specification with its entries. checkPosi starts at 0 and marks the chosen entry
 * by position, while each entry also has its own isSelected flag.
 */
package com.briroza.mall.bean.goodsdetail;

import java.util.List;

public class SpecificationItem {

    public int checkPosi = 0;//是否已选中规格集合中的哪一个
    public List<Entries> entries;
    public String name;

    public static class Entries {
        public boolean isSelected;
        public String id;
        public String value;

    }

}
