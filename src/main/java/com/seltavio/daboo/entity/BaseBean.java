/*
 * Base for parcelable data beans that keeps each bean's state as its fastjson JSON text. Parsing,
 * equality, hashing, toString and parcelling all go through toJSONString. Two beans of the same
 * class are therefore equal exactly when they serialize to the same string, and a parcel round
 * trip keeps only what fastjson writes out.
 */
package com.seltavio.daboo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.seltavio.daboo.utils.AppUtils;

import java.lang.reflect.Array;

public abstract class BaseBean implements Parcelable {


    /**
     * 根据json字符串初始化对象
     */
    public static <E extends BaseBean> E readFromJSONString(String jsonString, Class<E> clazz, boolean needDecomp) {
        // Only JSONException is caught: malformed input prints a stack trace and yields null, so
        // callers must handle a null bean.
        E obj = null;
        String jsonString1 = jsonString;
        try {
            obj = JSON.parseObject(jsonString1, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        BaseBean other = (BaseBean) o;
        // Equality is decided by comparing serialized JSON, so every serialized property counts;
        // hashCode uses the same string, so equal beans hash alike.
        String str1 = this.toJSONString();
        String str2 = other.toJSONString();
        if (str1 == null) {
            return str2 == null ? true : false;
        } else {
            return str1.equals(str2);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        String str = this.toJSONString();
        // An object whose JSON is null hashes to 31; otherwise the result is 31 plus the string's
        // hash, wrapping on overflow as int arithmetic does.
        result = prime + ((str == null) ? 0 : str.hashCode());
        return result;
    }

    /**
     * 取对象的json字符串
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName());
        builder.append(" [jsonString=");
        builder.append(AppUtils.prettyPrintJson(toJSONString()));
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The whole bean travels as one string; Creator.createFromParcel reads it back and
        // reparses it.
        out.writeString(toJSONString());
    }

    public static class Creator<E extends BaseBean> implements Parcelable.Creator<E> {
        private Class<E> clazz;
        public Creator(Class<E> clz) {
            clazz = clz;
        }
        public E createFromParcel(Parcel source) {
            return BaseBean.readFromJSONString(source.readString(), clazz, false);
        }

        public E[] newArray(int size) {
            // Generic arrays cannot be created with new E[], so the stored Class is used to build
            // a correctly typed array by reflection.
            return (E[]) Array.newInstance(clazz, size);
        }
    }

}
