/*
 * Forwards a tap on a drawer row to the activity's selectDrawerItem using the row position alone.
 */
package com.syrelio.localize.activity;

import android.view.View;
import android.widget.AdapterView;

public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	
	final DrawerActivity activity;
	
	protected DrawerItemClickListener(DrawerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		this.activity.selectDrawerItem(position);

	}

}
