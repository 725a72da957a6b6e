/*
 * Tables of resource ids for custom view attributes. Each int[] lists attribute ids in ascending
 * order, and the int constants after it give positions within that array. The same position also
 * addresses a TypedArray obtained with that array. For example, index
 * BGABanner_banner_pointGravity (10) reads the eleventh BGABanner entry. An index belongs to its
 * own array only, and inserting or reordering an id shifts every index after it.
 */
package com.seltavio.daboo;

public final class StyleableResourceIds {

	/**
	 * Eleven ids, with the indexes below covering 0 through 10 once each: pointContainerWidth (0)
	 * is the first id and pointGravity (10) the last.
	 */
	public static final int[] BGABanner = { 0x7f01005e, 0x7f01005f,
			0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064,
			0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068 };

	public static final int BGABanner_banner_pointAutoPlayAble = 8;

	public static final int BGABanner_banner_pointAutoPlayInterval = 9;

	public static final int BGABanner_banner_pointContainerBackground = 2;

	public static final int BGABanner_banner_pointContainerHeight = 1;

	public static final int BGABanner_banner_pointContainerWidth = 0;

	public static final int BGABanner_banner_pointEdgeSpacing = 6;

	public static final int BGABanner_banner_pointFocusedImg = 3;

	public static final int BGABanner_banner_pointGravity = 10;

	public static final int BGABanner_banner_pointSpacing = 5;

	public static final int BGABanner_banner_pointUnfocusedImg = 4;

	public static final int BGABanner_banner_pointVisibility = 7;

	/**
	 * Nine ids indexed 0 to 8; activeColor reads position 0 and snap reads position 8, the final
	 * entry.
	 */
	public static final int[] CircleFlowIndicator = { 0x7f01002f, 0x7f010030,
			0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
			0x7f010036, 0x7f010037 };

	public static final int CircleFlowIndicator_activeColor = 0;

	public static final int CircleFlowIndicator_activeType = 7;

	public static final int CircleFlowIndicator_centered = 4;

	public static final int CircleFlowIndicator_fadeOut = 5;

	public static final int CircleFlowIndicator_inactiveColor = 1;

	public static final int CircleFlowIndicator_inactiveType = 6;

	public static final int CircleFlowIndicator_radius = 2;

	public static final int CircleFlowIndicator_snap = 8;

	public static final int CircleFlowIndicator_spacing = 3;

	/**
	 * Two ids: border_width uses index 0 and border_color index 1, following the array's order
	 * rather than alphabetical order.
	 */
	public static final int[] CircleImageView = { 0x7f010043, 0x7f010044 };

	public static final int CircleImageView_border_color = 1;

	public static final int CircleImageView_border_width = 0;

	/**
	 * Thirteen ids indexed 0 to 12; mainViewMarginLeftAndRight is index 0 and isRightTextShow
	 * index 12, so adding an id means renumbering every index after the insertion point.
	 */
	public static final int[] CurveView = { 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010 };

	public static final int CurveView_curveViewTextColor = 7;

	public static final int CurveView_curveViewTextSize = 6;

	public static final int CurveView_ganttChartColor = 8;

	public static final int CurveView_ganttChartWidth = 9;

	public static final int CurveView_highNode = 10;

	public static final int CurveView_isLeftTextShow = 11;

	public static final int CurveView_isRightTextShow = 12;

	public static final int CurveView_mainViewMarginLeftAndRight = 0;

	public static final int CurveView_nodeRoundRadius = 5;

	public static final int CurveView_textMarginBottom = 2;

	public static final int CurveView_textMarginLeftStart = 3;

	public static final int CurveView_textMarginRightStart = 4;

	public static final int CurveView_textMarginTop = 1;

	/**
	 * Four ids, each claimed by exactly one of the four indexes that follow, with lineNumber
	 * taking the first.
	 */
	public static final int[] MyGridView = { 0x7f01001b, 0x7f01001c,
			0x7f01001d, 0x7f01001e };

	public static final int MyGridView_columnInterval = 3;

	public static final int MyGridView_columnNumber = 1;

	public static final int MyGridView_lineInterval = 2;

	public static final int MyGridView_lineNumber = 0;

	/**
	 * Ten ids with indexes 0 to 9; numberText is index 0 and barColor index 9.
	 */
	public static final int[] MyProgressBar = { 0x7f010011, 0x7f010012,
			0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
			0x7f010018, 0x7f010019, 0x7f01001a };

	public static final int MyProgressBar_backgroundRoundColor = 3;

	public static final int MyProgressBar_barColor = 9;

	public static final int MyProgressBar_barWidth = 5;

	public static final int MyProgressBar_centerTextColor = 4;

	public static final int MyProgressBar_numberText = 0;

	public static final int MyProgressBar_numberTextSize = 7;

	public static final int MyProgressBar_percentage = 2;

	public static final int MyProgressBar_textInterval = 6;

	public static final int MyProgressBar_unitText = 1;

	public static final int MyProgressBar_unitTextSize = 8;

	/**
	 * Eleven ids; pstsIndicatorColor is index 0 and pstsTextAllCaps index 10.
	 */
	public static final int[] PagerSlidingTabStrip = { 0x7f010053, 0x7f010054,
			0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
			0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d };

	public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

	public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

	public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

	public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

	public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

	public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

	public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

	public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;

	public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

	public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

	public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

	/**
	 * Eight ids indexed 0 to 7, running from animationDuration (0) to closedHandle (7).
	 */
	public static final int[] Panel = { 0x7f01004b, 0x7f01004c, 0x7f01004d,
			0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052 };

	public static final int Panel_animationDuration = 0;

	public static final int Panel_closedHandle = 7;

	public static final int Panel_content = 3;

	public static final int Panel_handle = 2;

	public static final int Panel_linearFlying = 4;

	public static final int Panel_openedHandle = 6;

	public static final int Panel_position = 1;

	public static final int Panel_weight = 5;

	/**
	 * Eight ids; android_drawable (index 0) is the only entry outside the 0x7f01 range. The last
	 * three entries equal TitleView's last three, but titleText, summaryText and rightLayout sit
	 * at 5, 6 and 7 here and at 4, 5 and 6 in TitleView.
	 */
	public static final int[] PreferenceView = { 0x1010199, 0x7f01001f,
			0x7f010020, 0x7f010021, 0x7f010022, 0x7f010027, 0x7f010028,
			0x7f01002a };

	public static final int PreferenceView_android_drawable = 0;

	public static final int PreferenceView_prefDirectionOfParent = 3;

	public static final int PreferenceView_prefTextMiddleWhenOnlyText = 2;

	public static final int PreferenceView_rightLayout = 7;

	public static final int PreferenceView_rightText = 1;

	public static final int PreferenceView_summaryText = 6;

	public static final int PreferenceView_titleText = 5;

	public static final int PreferenceView_type = 4;

	/**
	 * A single-entry array, so ringWidth is index 0 and no other index is valid.
	 */
	public static final int[] RoundAngleImageView = { 0x7f010045 };

	public static final int RoundAngleImageView_ringWidth = 0;

	/**
	 * Six ids; android_scaleType at index 0 is the one entry outside the 0x7f01 range, and the
	 * rest run from corner_radius (1) to oval (5).
	 */
	public static final int[] RoundedImageView = { 0x101011d, 0x7f010046,
			0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a };

	public static final int RoundedImageView_android_scaleType = 0;

	public static final int RoundedImageView_corner_radius = 1;

	public static final int RoundedImageView_mutate_background = 4;

	public static final int RoundedImageView_oval = 5;

	public static final int RoundedImageView_round_border_color = 3;

	public static final int RoundedImageView_round_border_width = 2;

	/**
	 * Five ids indexed 0 to 4, with frameDrawable first and withTextInterval last.
	 */
	public static final int[] SwitchButton = { 0x7f010069, 0x7f01006a,
			0x7f01006b, 0x7f01006c, 0x7f01006d };

	public static final int SwitchButton_frameDrawable = 0;

	public static final int SwitchButton_sliderDrawable = 3;

	public static final int SwitchButton_stateDrawable = 1;

	public static final int SwitchButton_stateMaskDrawable = 2;

	public static final int SwitchButton_withTextInterval = 4;

	/**
	 * Six ids; the first two equal TitleView's first two, and both tables map android_textSize to
	 * 0 and android_textColor to 1.
	 */
	public static final int[] TabLayout = { 0x1010095, 0x1010098, 0x7f010023,
			0x7f010024, 0x7f010025, 0x7f010026 };

	public static final int TabLayout_android_textColor = 1;

	public static final int TabLayout_android_textSize = 0;

	public static final int TabLayout_divider = 4;

	public static final int TabLayout_dividerPadding = 3;

	public static final int TabLayout_itemBackground = 5;

	public static final int TabLayout_showDividers = 2;

	/**
	 * Eleven ids; titlePadding is index 0 and customTypeface index 10.
	 */
	public static final int[] TitleFlowIndicator = { 0x7f010038, 0x7f010039,
			0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
			0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042 };

	public static final int TitleFlowIndicator_clipPadding = 1;

	public static final int TitleFlowIndicator_customTypeface = 10;

	public static final int TitleFlowIndicator_footerColor = 8;

	public static final int TitleFlowIndicator_footerLineHeight = 7;

	public static final int TitleFlowIndicator_footerTriangleHeight = 9;

	public static final int TitleFlowIndicator_selectedBold = 3;

	public static final int TitleFlowIndicator_selectedColor = 2;

	public static final int TitleFlowIndicator_selectedSize = 4;

	public static final int TitleFlowIndicator_textColor = 5;

	public static final int TitleFlowIndicator_textSize = 6;

	public static final int TitleFlowIndicator_titlePadding = 0;

	/**
	 * Seven ids; iconDrawable at index 3 is the only entry between textMode (2) and the titleText
	 * id (4) that PreferenceView also holds.
	 */
	public static final int[] TitleView = { 0x1010095, 0x1010098, 0x7f010002,
			0x7f010003, 0x7f010027, 0x7f010028, 0x7f01002a };

	public static final int TitleView_android_textColor = 1;

	public static final int TitleView_android_textSize = 0;

	public static final int TitleView_iconDrawable = 3;

	public static final int TitleView_rightLayout = 6;

	public static final int TitleView_summaryText = 5;

	public static final int TitleView_textMode = 2;

	public static final int TitleView_titleText = 4;

	/**
	 * Four ids, from sidebuffer at index 0 to wideProportion at index 3.
	 */
	public static final int[] ViewFlow = { 0x7f01002b, 0x7f01002c, 0x7f01002d,
			0x7f01002e };

	public static final int ViewFlow_highProportion = 2;

	public static final int ViewFlow_isRectangular = 1;

	public static final int ViewFlow_sidebuffer = 0;

	public static final int ViewFlow_wideProportion = 3;

	/**
	 * Two ids; state_current is index 0 and state_free index 1.
	 */
	public static final int[] WifiEncryptionState = { 0x7f010000, 0x7f010001 };

	public static final int WifiEncryptionState_state_current = 0;

	public static final int WifiEncryptionState_state_free = 1;
}
