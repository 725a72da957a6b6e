/*
 * Lays out a grid of cell views as a vertical stack of horizontal rows, creating cells through a
 * GridViewHelper and binding them to listData entries. On every layout pass onLayout rebuilds all
 * rows through layoutRows. layoutRows makes one row per columnNumber and fills each with
 * lineNumber cells through layoutItems. refreshViews then rebinds the tracked cells and hides
 * those past the end of the data. Counts and intervals come from XML attributes or setters, and a
 * new value is read on the next layout pass.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltavio.daboo.StyleableResourceIds;

import java.util.ArrayList;

public class MyGridView extends RelativeLayout {
	//默认的网格数量
	private int defaultNumber = 3;
	//私有控件
	private GridViewHelper gridViewHelper;
	/**
	 * Items bound to cells in order; while null, no binding happens and refreshViews does nothing.
	 */
	private ArrayList<Object> listData;
	/**
	 * Cells from the multi-cell branch of layoutItems, in listData order, so refreshViews can bind
	 * them by position.
	 */
	private ArrayList<View> childViews;
	private boolean showing = false;
	/**
	 * True until the first onLayout, so refreshViews before then does nothing, since no cells
	 * exist yet.
	 */
	private boolean firstLayoutPending = true;
	private int defaultInterval;
	/**
	 * lineNumber is the count of cells across each row, with lineInterval as the horizontal gap;
	 * columnNumber is the count of rows, with columnInterval as the vertical gap.
	 */
	private int lineInterval;
	private int columnInterval;
	private int lineNumber;
	private int columnNumber;
	
	/**
	 * Index into listData for the next cell; it keeps counting across rows, so with lineNumber 3
	 * the second row binds items 3, 4 and 5.
	 */
	private int viewIndex = 0;
	public static int defaultFlag = 0; 
	
	public MyGridView(Context context) {
		super(context);
		initAttributes(context,null);
	}
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context,attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context,attrs);
	}

	/**
	 * Runs on every layout pass, in the grid's own coordinates. The rows of the last pass, childViews
	 * and viewIndex restart here, so binding always begins at listData item 0. A columnNumber of 0
	 * or below produces no rows. Rows are added in layout, so adding them asks for no new pass.
	 */
	private void layoutRows(int l, int t, int r, int b){
		removeAllViewsInLayout();
		childViews.clear();
		viewIndex = 0;
		if(columnNumber > 0){
			if(columnNumber == 1){
				// calc and use total width , single row
				RelativeLayout rowView = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams rowLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				rowView.setLayoutParams(rowLayoutParam);
				rowView.layout(l, t, r, b);
				// A single row spans the whole view, and its cells get top 0 and the view height
				// as their bottom.
				layoutItems(rowView, l, 0, r , b-t);
				addViewInLayout(rowView, -1, rowLayoutParam);
			}else if(columnNumber > 1){
				// calc all row height
				int itemHeight = ((b-getPaddingBottom()) - (t+getPaddingTop()) - (columnInterval * (columnNumber-1)))/columnNumber;
				int coTop = t+getPaddingTop();
				for(int colIndex = 0 ; colIndex < columnNumber ; colIndex ++){
					RelativeLayout rowView = new RelativeLayout(getContext());
					RelativeLayout.LayoutParams rowLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,itemHeight);
					rowView.setLayoutParams(rowLayoutParam);
					rowView.layout(l, coTop, r, coTop + itemHeight);
					// itemHeight goes in as b because layoutItems uses b as the cell height, not
					// as a bottom coordinate.
					layoutItems(rowView, l, coTop, r , itemHeight);
					addViewInLayout(rowView, -1, rowLayoutParam);
					coTop = coTop + itemHeight + columnInterval;
				}
			}
		}
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		
		childViews = new ArrayList<View>();
		
		defaultInterval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,getResources().getDisplayMetrics());
		
		lineInterval = defaultInterval;
		columnInterval = defaultInterval;
		
		columnNumber = lineNumber = defaultNumber;
		
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.MyGridView);
			int count = a.getIndexCount();
			for(int index = count - 1 ; index >= 0 ; index --){
				int attrIndex = a.getIndex(index);
				switch(attrIndex){
				// Cases are indexes in StyleableResourceIds.MyGridView; each index appears once,
				// so the backward loop gives the same result, and an absent attribute keeps its
				// default.
				case 0:
					lineNumber = a.getInteger(attrIndex, defaultNumber);
					break;
				case 1:
					columnNumber = a.getInteger(attrIndex, defaultNumber);
					break;
				case 2:
					lineInterval = (int)a.getDimension(attrIndex, defaultInterval);
					break;
				case 3:
					columnInterval = (int)a.getDimension(attrIndex, defaultInterval);
					break;
				}
			}
			a.recycle();
		}
			
	}
	
	/**
	 * Fills one row with lineNumber cells, each taking the next listData item through viewIndex; b
	 * is the height given to each cell.
	 */
	private void layoutItems(RelativeLayout rowLayout, int l, int t, int r, int b) {
		String[] colorList = new String[]{"#ccba12","#ef0123"};
		if(lineNumber > 0){
			// The lone cell fills the row with a fixed background colour and is neither bound to
			// data nor added to childViews.
			if(lineNumber == 1){
				// Single Item , no spilt line , top-fill
				View vItem = getView();
				vItem.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				
				vItem.setBackgroundColor(Color.parseColor(colorList[0]));
				rowLayout.addView(vItem);
				viewIndex ++ ;
				
			}else if (lineNumber > 1){
				//reCalc all item width
				int itemWidth = ((r-getPaddingRight()) - (l+getPaddingLeft()) - (lineInterval * (lineNumber-1)))/lineNumber;
				int lineLeft = (l+getPaddingLeft());
				
				for(int lineIndex = 0 ; lineIndex < lineNumber ; lineIndex ++){
					View vItem = getView();
					RelativeLayout.LayoutParams vItemLp = new RelativeLayout.LayoutParams(itemWidth,LayoutParams.MATCH_PARENT);
					vItem.setLayoutParams(vItemLp);
					vItem.layout(lineLeft, 0, lineLeft+itemWidth, b);
					
					// Cells past listData.size() stay unbound here; refreshViews then makes them
					// INVISIBLE.
					if(gridViewHelper != null && listData != null && viewIndex < listData.size()){
						gridViewHelper.bindView(vItem, listData.get(viewIndex));
					}
					
					rowLayout.addView(vItem);
					childViews.add(vItem);
					
					lineLeft = lineLeft + itemWidth + lineInterval;
					
					viewIndex ++ ;
				}
			}
		}
	}

	/**
	 * Falls back to a plain View when no helper is set or createView returns null, so every slot
	 * gets a cell.
	 */
	private View getView() {
		// get view from helper
		View vItem;
		if(gridViewHelper != null){
			vItem = gridViewHelper.createView(getContext());
			if(vItem == null){
				vItem = new View(getContext());
			}
		}else{
			vItem = new View(getContext());
		}
		return vItem;
	}
	
	/**
	 * Rebinds each tracked cell to the item at the same index, so new data from setmListData can
	 * be shown without a relayout. Surplus cells become INVISIBLE rather than GONE, so the grid
	 * keeps its shape.
	 */
	public void refreshViews(){
		if(!firstLayoutPending && listData != null){
			for(int index = 0 ; index < childViews.size(); index ++){
				View itemView = childViews.get(index);
				if(index  < listData.size()){
					// have data to fill
					if(gridViewHelper != null){
						gridViewHelper.bindView(itemView, listData.get(index));
					}
					itemView.setVisibility(View.VISIBLE);
				}else{
					// hide or hold
					itemView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public int getmColumnInterval() {
		return columnInterval;
	}

	public int getmColumnNumber() {
		return columnNumber;
	}

	public int getmDefaultInterval() {
		return defaultInterval;
	}

	public int getmDefaultNumber() {
		return defaultNumber;
	}

	public GridViewHelper getmGridViewHelper() {
		return gridViewHelper;
	}

	public int getmLineInterval() {
		return lineInterval;
	}

	public int getmLineNumber() {
		return lineNumber;
	}

	public ArrayList<Object> getmListData() {
		return listData;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Passes the size rather than the position in the parent, so rows are placed in this
		// view's own coordinates.
		layoutRows(0, 0, r - l, b - t);
		// Cleared before refreshViews so that the rebind runs on the very first pass.
		firstLayoutPending = false;
		refreshViews();
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	public void setmColumnInterval(int mColumnInterval) {
		this.columnInterval = mColumnInterval;
	}

	public void setmColumnNumber(int mColumnNumber) {
		this.columnNumber = mColumnNumber;
	}

	/**
	 * defaultInterval and defaultNumber are read only during construction, so changing them later
	 * leaves the counts and intervals as they are.
	 */
	public void setmDefaultInterval(int mDefaultInterval) {
		this.defaultInterval = mDefaultInterval;
	}

	public void setmDefaultNumber(int mDefaultNumber) {
		this.defaultNumber = mDefaultNumber;
	}

	public void setmGridViewHelper(GridViewHelper mGridViewHelper) {
		this.gridViewHelper = mGridViewHelper;
	}

	public void setmLineInterval(int mLineInterval) {
		this.lineInterval = mLineInterval;
	}

	public void setmLineNumber(int mLineNumber) {
		this.lineNumber = mLineNumber;
	}

	public void setmListData(ArrayList<Object> mListData) {
		this.listData = mListData;
	}

	

	
}
