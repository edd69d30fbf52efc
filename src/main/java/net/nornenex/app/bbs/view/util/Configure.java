/*
 * Keeps the launcher's page and drag state in static fields, so the pager, the grids and the
 * adapters share it without holding references to one another. init must run in an activity before
 * screenWidth is read, since that is the only place it is set.
 */
package net.nornenex.app.bbs.view.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Shared state of the paged launcher grid (ScrollLayout/CellLayout pages of DragGrid tiles). Only
 * static fields; the launcher activities, the grids and the board adapters read and write them.
 */
public class Configure {
	/** Page now shown; set by snapToScreen of the page container. */
	public static int curentPage = 0;
	/** Number of pages; set by the launcher when it splits the boards into pages. */
	public static int countPages = 0;
	/** Whether the tiles show their delete crosses. */
	public static boolean showcross = false;
	/** Set while a drag turns the page, so one edge touch turns only one page. */
	public static boolean isChangingPage = false;
	/** Set while a tile is being dragged. */
	public static boolean isMove = false;
	/** Set when a touch landed on a tile, so a release elsewhere hides the crosses. */
	public static boolean gridItemTouched = false;
	/** Display width in pixels, the width of one page. */
	public static int screenWidth = 0;

	/**
	 * Reads the display width and starts on the first page with nothing in motion.
	 */
	public static void init(Activity context) {
		// Filled by the default display of the given activity; the width is in pixels as of this
		// call.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// countPages, showcross and gridItemTouched keep the values they had before init.
		curentPage = 0;
		isChangingPage = false;
		isMove = false;
	}
}
