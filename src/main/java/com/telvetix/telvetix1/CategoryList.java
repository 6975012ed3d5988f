/*
 * Keeps MoreMenu's list and tap handling, and swaps in only the category array.
 */
package com.telvetix.telvetix1;

/**
 * The wallpaper categories; choosing one opens WebwindowNew, which searches that category.
 */
public class CategoryList extends MoreMenu {

	@Override
	int items() {
		return R.array.category_array;
	}
}
