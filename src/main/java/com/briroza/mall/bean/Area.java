/*
 * One area with id, grade, name and treePath. It is Serializable so that AddressBean can serialize
 * it.
 */
package com.briroza.mall.bean;

import java.io.Serializable;

public class Area implements Serializable {

    public String id;
    public String grade;
    public String name;
    public String treePath;
}
