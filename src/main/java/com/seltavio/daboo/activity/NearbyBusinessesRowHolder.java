/*
 * Holds the views of one two-cell grid row and is kept in the row view's tag for reuse.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * Views of one grid row. typeViews holds exactly two cells, left at index 0 and right at index 1.
 */
class NearbyBusinessesRowHolder {

    View collectionView;

    SurroundingTypeHolder typeViews[];
}
