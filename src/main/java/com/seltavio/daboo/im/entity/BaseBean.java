/*
 * Base for beans that travel as JSON: Gson turns each bean into a string, and that string drives
 * equality, hashing, logging and Android parceling. writeToParcel stores the toJSONString output,
 * and Creator rebuilds the bean through readFromJSONString with a plain Gson, so a parcel round
 * trip keeps only what Gson serializes. A shared Gson that writes nulls is also exposed for
 * network use.
 */
package com.seltavio.daboo.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.seltavio.daboo.im.utils.IMUtils;

import java.lang.reflect.Array;

public abstract class BaseBean implements Parcelable {
    /**
     * Unlike the plain Gson used by toJSONString, this instance writes null fields as explicit
     * JSON nulls; it is built once and shared.
     */
    private static final Gson gsonForNet = new GsonBuilder().serializeNulls().create();

    public static Gson getGsonInstance() {
        return gsonForNet;
    }

    /**
     * useNetGson selects gsonForNet; otherwise a fresh Gson is used, the same kind toJSONString writes with.
     * If JsonParseException is thrown, the trace is printed and null is returned.
     */
    public static <E extends BaseBean> E readFromJSONString(String json, Class<E> cls, boolean useNetGson) {
        E obj = null;
        try {
            if (useNetGson) {
                obj = gsonForNet.fromJson(json, cls);
            } else {
                obj = new Gson().fromJson(json, cls);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * No file descriptors are written, since the parcel holds only a string.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Two beans are equal only when they share a runtime class and serialize to the same JSON, so
     * fields Gson skips, such as transient ones, never affect the result.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseBean baseBean = (BaseBean) obj;
        String toJSONString = toJSONString();
        String toJSONString2 = baseBean.toJSONString();
        return toJSONString == null ? toJSONString2 == null : toJSONString.equals(toJSONString2);
    }

    public int hashCode() {
        String toJSONString = toJSONString();
        // The constant 31 is added to the JSON string's hash, so beans that equals treats as equal
        // also get equal hashes.
        return (toJSONString == null ? 0 : toJSONString.hashCode()) + 31;
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    public String toString() {
        return getClass().getSimpleName() + " [jsonString=" + IMUtils.jsonFormatter(toJSONString()) + "]";
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(toJSONString());
    }

    /**
     * Generic Parcelable.Creator that a subclass can expose as its CREATOR by passing its own
     * class.
     */
    public static class Creator<E extends BaseBean> implements Parcelable.Creator<E> {
        private Class<E> clazz;

        public Creator(Class<E> cls) {
            this.clazz = cls;
        }

        public E createFromParcel(Parcel parcel) {
            return BaseBean.readFromJSONString(parcel.readString(), this.clazz, false);
        }

        public E[] newArray(int i) {
            // Array.newInstance builds an array of the concrete subclass, since a generic E[]
            // cannot be created directly.
            return (E[]) Array.newInstance(this.clazz, i);
        }
    }
}
