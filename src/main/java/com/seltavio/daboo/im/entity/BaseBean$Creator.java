package com.seltavio.daboo.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * Pairs with writeToParcel: it reads the one string back through the non-gsonForNet path.
 */
public class BaseBean$Creator<E extends BaseBean> implements Parcelable.Creator<E> {
    private Class<E> clazz;

    public BaseBean$Creator(Class<E> cls) {
        this.clazz = cls;
    }

    public E createFromParcel(Parcel parcel) {
        return BaseBean.readFromJSONString(parcel.readString(), this.clazz, false);
    }

    /**
     * Array.newInstance builds an array of the concrete class, so the cast holds; all slots start
     * null.
     */
    public E[] newArray(int i) {
        return (E[]) (BaseBean[]) Array.newInstance(this.clazz, i);
    }
}
