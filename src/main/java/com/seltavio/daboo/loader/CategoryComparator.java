/*
 * Orders categories by id string, ignoring case; CategoryLoader sorts its parsed list with it.
 */
package com.seltavio.daboo.loader;

import com.seltavio.daboo.entity.Category;

import java.util.Comparator;

class CategoryComparator implements Comparator<Category> {
	final CategoryLoader owner;

	CategoryComparator(CategoryLoader owner) {
		this.owner = owner;
	}

	public int compareById(Category c1, Category c2) {
		// This is text order, not number order: "12" sorts before "3". A null id throws.
		return c1.getId().compareToIgnoreCase(c2.getId());
	}

	@Override
	public int compare(Category c1, Category c2) {
		return compareById(c1, c2);
	}

}
