/*
 * Feeds an expandable list from two parallel string arrays: group i shows titles[i] trimmed, and
 * its single child shows details[i] trimmed. The constructor replaces the static isExpanded array
 * with a new all-false array sized to titles. Each group row picks its plus or minus icon from
 * that array, so the flag has to be updated before the row is redrawn.
 */
package com.calnotix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One group per title, each with the detail at the same index as its only child. The group's
 * plus/minus icon follows isExpanded, which Item_Details' expand and collapse listeners set.
 */
public class ExpAdapter extends BaseExpandableListAdapter {

	/**
	 * One flag per group of the newest adapter; each new adapter starts all collapsed.
	 */
	public static boolean[] isExpanded;
	private LayoutInflater inflater;
	/**
	 * details must have at least as many entries as titles, since getChild and getChildView index
	 * it by group position.
	 */
	private String[] titles, details;

	public ExpAdapter(Context context, String[] titles, String[] details) {
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.details = details;
		// Sized from titles, so there is a flag for every group index that getGroupView can be
		// asked for; an empty titles array gives an empty list.
		isExpanded = new boolean[titles.length];
	}

	@Override
	public int getGroupCount() {
		return titles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, so childPosition is always 0 in the calls below.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return details[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Returns 0 for every child, since each group has only one.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row, so the text and icon below must overwrite
		// what a recycled row showed before. The icon comes from isExpanded, not from the expanded
		// argument, so it only changes once that flag has been set.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.group_row, parent, false);
		((TextView) convertView.findViewById(R.id.tvGroupName)).setText(titles[groupPosition].trim());
		((ImageView) convertView.findViewById(R.id.imageExpand)).setBackgroundResource(
				isExpanded[groupPosition] ? R.drawable.icon_minus : R.drawable.icon_plus);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Rows are recycled here as in the group row, and the detail text is trimmed like the
		// title.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.child_row, parent, false);
		((TextView) convertView.findViewById(R.id.tvPlayerName)).setText(details[groupPosition].trim());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
