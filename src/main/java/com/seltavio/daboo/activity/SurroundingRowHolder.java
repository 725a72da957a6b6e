/*
 * Caches one grid row's views: three cells, a single cell and the row's container.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class SurroundingRowHolder {
	SimpleItemHolder[] rows;
	SimpleItemHolder singleCell;
	View view;
}
