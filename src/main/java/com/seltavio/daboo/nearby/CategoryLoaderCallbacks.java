/*
 * Loads the category list through a CategoryLoader created without arguments and feeds it into the
 * fragment's sorted category set and category menu. onLoadFinished hands each result to
 * handleCategoriesResult. A non-200 status only shows a network-error toast.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Category;
import com.seltavio.daboo.loader.CategoryLoader;
import com.seltavio.daboo.loader.LoadResult;

import org.apache.http.HttpStatus;

import java.util.Iterator;
import java.util.List;

class CategoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoadResult<List<Category>>> {
	
	final RecommendedFragment fragment;

	CategoryLoaderCallbacks(RecommendedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<LoadResult<List<Category>>> onCreateLoader(int id, Bundle args) {
		return new CategoryLoader(fragment.getActivity(), null);
	}

	public void handleCategoriesResult(Loader<LoadResult<List<Category>>> loader, LoadResult<List<Category>> result) {
		if (result.statusCode != HttpStatus.SC_OK) {
			fragment.toast(R.string.network_error);
		} else {
			// The set treats equal ids as duplicates, so a loaded category whose id is already
			// present, such as "0", is not added again.
			fragment.categories.addAll(result.data);
			// Menu item numbers follow the set's sorted order from 0; a picked number becomes
			// categoryIndex and is sent as the category value.
			int i = 0;
			Iterator<Category> it = fragment.categories.iterator();
			while (it.hasNext()) {
				Category category = it.next();
				fragment.categoryMenu.createItem(i++, 0, category.getName());
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<LoadResult<List<Category>>> loader, LoadResult<List<Category>> result) {
		handleCategoriesResult(loader, result);
	}

	@Override
	public void onLoaderReset(Loader<LoadResult<List<Category>>> loader) {
	}
}
