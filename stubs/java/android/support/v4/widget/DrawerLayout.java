// Stand-in for the support library's DrawerLayout: the child with start/left layout_gravity is
// the drawer; it is hidden (GONE) while closed and shown while open, without sliding.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View drawerView = getDrawerView();
		if (drawerView != null) {
			drawerView.setVisibility(View.GONE);
		}
	}

	/**
	 * No shadow is drawn by the stand-in.
	 */
	public void setDrawerShadow(int resId, int gravity) {
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * Stand-in only (not in the real API): the child whose layout_gravity is start or left, or
	 * null if there is none.
	 */
	public View getDrawerView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
			if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
					&& (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				return child;
			}
		}
		return null;
	}

	public boolean isDrawerOpen(View drawerView) {
		return drawerView.getVisibility() == View.VISIBLE;
	}

	public void openDrawer(View drawerView) {
		if (isDrawerOpen(drawerView)) {
			return;
		}
		drawerView.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onDrawerOpened(drawerView);
		}
	}

	public void closeDrawer(View drawerView) {
		if (!isDrawerOpen(drawerView)) {
			return;
		}
		drawerView.setVisibility(View.GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawerView);
		}
	}
}
