/*
 * PagerAdapter whose pages are BaseMultiPagerItem views: instantiateItem adds an item's view to
 * the container and records it, and destroyItem finds the item by that view to remove and destroy
 * it.
 */
package com.galvevio.common.component.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BaseMultiViewPagerAdapter extends PagerAdapter {

	private List<BaseMultiPagerItem> items;

	/**
	 * Keyed by identity, so lookup uses the exact view returned by instantiateItem, not equals.
	 */
	private final Map<View, BaseMultiPagerItem> activeItems = new IdentityHashMap<>();

	public BaseMultiViewPagerAdapter() {
		this.items = new ArrayList<>();
	}

	public void setItems(List<BaseMultiPagerItem> items) {
		// Copies into a list it owns, so later changes to the caller's list are not seen until
		// setItems runs again.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so an identity check is enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		BaseMultiPagerItem pagerItem = activeItems.remove(object);
		container.removeView((View) object);
		pagerItem.onDestroy();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseMultiPagerItem pagerItem = items.get(position);
		View v = pagerItem.getView();
		container.addView(v);
		activeItems.put(v, pagerItem);

		pagerItem.onCreate();
		return v;
	}
}
