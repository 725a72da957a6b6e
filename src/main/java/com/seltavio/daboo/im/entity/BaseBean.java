package com.seltavio.daboo.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.a.aa;
import com.google.a.k;
import com.google.a.r;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 * Subclasses travel as one JSON string, both in Parcels and for equality, so every serialized
 * field takes part in equals and hashCode.
 */
public abstract class BaseBean implements Parcelable {
    private static final k gsonForNet = new r().a().c();

    public static k getGsonInstance() {
        return gsonForNet;
    }

    /**
     * z selects gsonForNet; otherwise a fresh k is used, the same kind toJSONString writes with.
     * If aa is thrown, the trace is printed and null is returned.
     */
    public static <E extends BaseBean> E readFromJSONString(String str, Class<E> cls, boolean z) {
        Object obj = null;
        try {
            if (z) {
                obj = gsonForNet.a(str, cls);
            } else {
                obj = new k().a(str, cls);
            }
        } catch (aa e) {
            e.printStackTrace();
        }
        return (E) obj;
    }

    public int describeContents() {
        return 0;
    }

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

    /**
     * A null JSON string hashes to 31, which matches equals treating two nulls as equal.
     */
    public int hashCode() {
        String toJSONString = toJSONString();
        return (toJSONString == null ? 0 : toJSONString.hashCode()) + 31;
    }

    public String toJSONString() {
        return new k().a((Object) this);
    }

    public String toString() {
        return getClass().getSimpleName() + " [jsonString=" + IMUtils.jsonFormatter(toJSONString()) + "]";
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(toJSONString());
    }
}
