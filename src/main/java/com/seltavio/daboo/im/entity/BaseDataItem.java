/*
 * Holds one named value: data is the string, name is the database column and tag is the JSON key
 * that BasicDataInfo uses to look the item up. All three fields start as empty strings rather than
 * null.
 */
package com.seltavio.daboo.im.entity;

import java.io.Serializable;

public class BaseDataItem implements Serializable {
    private static final long serialVersionUID = -3003547029034356506L;
    public String data = "";
    public String name = "";
    public String tag = "";

    BaseDataItem() {
    }

    BaseDataItem(String data, String name, String tag) {
        this.data = data;
        this.name = name;
        this.tag = tag;
    }

    public BaseDataItem(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    /**
     * Copies data through toString, which returns data here, so a subclass overriding toString
     * changes what is copied.
     */
    public void cloneFrom(BaseDataItem baseDataItem) {
        this.data = baseDataItem.toString();
        this.name = baseDataItem.getName();
        this.tag = baseDataItem.getTag();
    }

    /**
     * Compares all three fields by value.
     */
    public boolean equals(BaseDataItem baseDataItem) {
        return this.data.equals(baseDataItem.data) && this.name.equals(baseDataItem.name) && this.tag.equals(baseDataItem.tag);
    }

    public String getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String toString() {
        return this.data;
    }
}
