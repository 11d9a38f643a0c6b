/*
 * Shows one inflated list_row for each List_item in the ArrayList it was given. Each row's three
 * text fields and its image are filled from the item's getters. The adapter keeps a reference to
 * that list, so changes to it appear on the next getCount or getView.
 */
package com.calnotix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One list_row per List_item: English name, generic name, common use and the item's image.
 */
public class ListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<List_item> items;

	public ListAdapter(Context context, ArrayList<List_item> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when none is passed in for reuse; all four views of a
			// reused row are rewritten below.
			convertView = inflater.inflate(R.layout.list_row, parent, false);
		}
		List_item item = items.get(position);
		((TextView) convertView.findViewById(R.id.eng_name)).setText(item.getEngName());
		((TextView) convertView.findViewById(R.id.gen_name)).setText(item.getGenName());
		((TextView) convertView.findViewById(R.id.most_use)).setText(item.getCommonUse());
		// An image id of 0 (no calnotix_N drawable) clears the picture.
		((ImageView) convertView.findViewById(R.id.image_item)).setImageResource(item.getImage());
		return convertView;
	}
}
