/*
 * Loads the category list. A base POST request is sent without using the loader's arguments. Each
 * key and value of the reply's Data object becomes a Category with that id and name, and the list
 * is then sorted by id. The local hooks do nothing.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.entity.Category;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryLoader extends BaseLoader<List<Category>> {

	public CategoryLoader(Context context, Bundle params) {
		super(context, params);
	}

	@Override
	protected ResponseMessage buildRequest(Bundle args) {
		return AndroidHttpHelp.getDataByPostMethod(ServerUrls.categoriesUrl,
				AndroidHttpHelp.getBasePostRequestJson());
	}

	protected List<Category> queryLocal(ContentResolver cr, Bundle args) {
		return null;
	}

	@Override
	protected List<Category> parseResponse(JSONObject json) {
		List<Category> list = new ArrayList<Category>();

		try {
			// If Data is missing or a value is not a String, the exception ends the loop. Entries
			// added so far are kept and still sorted.
			JSONObject tdata = json.getJSONObject("Data");

			Iterator<Map.Entry<String, Object>> iterator = tdata.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Category c = new Category();
				c.setId(entry.getKey());
				c.setName((String) entry.getValue());
				list.add(c);
			}
		} catch (Exception e) {
			Logger.error("JsonSyntaxException", e);
		}

		// Example: the ids "3" and "12" come out as "12" then "3", since the comparison is by
		// text.
		Collections.sort(list, new CategoryComparator(this));
		return list;
	}

	protected void saveCategories(ContentResolver resolver, List<Category> categories) {
	}

	@Override
	protected void save(ContentResolver resolver, List<Category> categories) {
		saveCategories(resolver, categories);
	}

	@Override
	protected List<Category> loadLocal(ContentResolver cr, Bundle args) {
		return queryLocal(cr, args);
	}
}
