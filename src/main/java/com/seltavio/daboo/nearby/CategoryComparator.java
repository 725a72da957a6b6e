/*
 * Orders categories by their id strings in lexicographic order, so an id of "10" sorts before "2";
 * categories with equal ids compare as equal.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.entity.Category;

import java.util.Comparator;

class CategoryComparator implements Comparator<Category> {

	final RecommendedFragment fragment;

	CategoryComparator(RecommendedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Category category1, Category category2) {
		return category1.getId().compareTo(category2.getId());
	}
}
