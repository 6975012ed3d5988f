/*
 * Builds its list from the string array that items() names, so a subclass changes only that
 * method. A tap sends the tapped label as menuitem to WebwindowNew and finishes this screen, so
 * back from the web screen skips the list.
 */
package com.telvetix.telvetix1;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the labels of an array; choosing one opens WebwindowNew with that label as "menuitem" and
 * closes this screen.
 */
public class MoreMenu extends ListActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_item, getResources().getStringArray(items())));
	}

	/** The array this list shows. */
	int items() {
		return R.array.moremenu_array;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent detail = new Intent(getBaseContext(), WebwindowNew.class);
		// The adapter holds the array's strings, so the item at position is the label itself.
		detail.putExtra("menuitem", (String) getListAdapter().getItem(position));
		startActivity(detail);
		finish();
	}
}
