/*
 * Passes the tapped drawer row position to TaxiActivity.selectDrawerItem; only the position
 * matters, not the view or id.
 */
package com.syrelio.localize.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final TaxiActivity activity;

	ItemClickListener(TaxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, final View view, int position,
			long id) {
		activity.selectDrawerItem(position);

	}
}
