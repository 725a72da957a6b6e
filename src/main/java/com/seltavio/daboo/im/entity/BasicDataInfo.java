/*
 * Keeps a list of BaseDataItem values that a subclass fills, and moves them between JSON, SQLite
 * cursors and ContentValues. JSON keys are matched against each item's tag, while cursor columns
 * and ContentValues keys use its name. The lookup maps are rebuilt from allData on each call, so
 * items must be in allData before any load or save.
 */
package com.seltavio.daboo.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicDataInfo implements Serializable {
    public String strObjectName;
    /**
     * Items here are the same objects the subclass keeps in its fields, so setData through a
     * lookup map updates those fields.
     */
    protected List<BaseDataItem> allData = new ArrayList();

    public void FromJson(JSONObject jSONObject) {
        // A null or empty object leaves every item unchanged.
        if (jSONObject != null && jSONObject.length() >= 1) {
            Map tagMap = getTagMap();
            Iterator keys = jSONObject.keys();
            try {
                while (keys.hasNext()) {
                    String str = (String) keys.next();
                    // Keys with no matching tag are ignored; if two items share a tag, the later
                    // one in allData receives the value.
                    if (tagMap.containsKey(str)) {
                        String string = jSONObject.getString(str);
                        // Skip empty values and JSON nulls
                        if (!(TextUtils.isEmpty(string) || "null".equals(string))) {
                            ((BaseDataItem) tagMap.get(str)).setData(string);
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, so keys read before it keep their values.
                e.printStackTrace();
            } finally {
                // Clearing empties only the temporary map; the items keep their data.
                tagMap.clear();
            }
        }
    }

    public void fromCursor(Cursor cursor) {
        // Expects the cursor to be positioned on a row; each item name is looked up as a column,
        // and an empty value leaves the item's current data in place.
        Map nameMap = getNameMap();
        for (String str : (Iterable<String>) nameMap.keySet()) {
            String string = cursor.getString(cursor.getColumnIndex(str));
            if (!TextUtils.isEmpty(string)) {
                ((BaseDataItem) nameMap.get(str)).setData(string);
            }
        }
        nameMap.clear();
    }

    public ContentValues getBaseContentValues() {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < this.allData.size(); i++) {
            // Empty or null data is left out, so those columns are neither written nor overwritten
            // by an insert or update that uses these values.
            if (!TextUtils.isEmpty(((BaseDataItem) this.allData.get(i)).getData())) {
                contentValues.put(((BaseDataItem) this.allData.get(i)).getName(), ((BaseDataItem) this.allData.get(i)).getData());
            }
        }
        return contentValues;
    }

    public Map<String, BaseDataItem> getNameMap() {
        Map<String, BaseDataItem> hashMap = new HashMap();
        for (int i = 0; i < this.allData.size(); i++) {
            hashMap.put(((BaseDataItem) this.allData.get(i)).getName(), (BaseDataItem) this.allData.get(i));
        }
        return hashMap;
    }

    public Map<String, BaseDataItem> getTagMap() {
        Map<String, BaseDataItem> hashMap = new HashMap();
        for (int i = 0; i < this.allData.size(); i++) {
            hashMap.put(((BaseDataItem) this.allData.get(i)).getTag(), (BaseDataItem) this.allData.get(i));
        }
        return hashMap;
    }

    public int size() {
        return this.allData.size();
    }
}
