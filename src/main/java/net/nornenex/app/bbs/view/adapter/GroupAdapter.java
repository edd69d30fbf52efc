/*
 * Turns a list of strings into plain TextView rows built in code, reusing convertView when given.
 * Each row's right-hand drawable is recomputed on every getView, so the check follows the static
 * TopicDetail.onlyAuthorMode at the moment the row is drawn; after that value changes, the rows
 * must be drawn again, for example through notifyDataSetChanged.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.nornenex.app.bbs.view.activity.TopicDetail;

/**
 * Rows of TopicDetail's popup menu, one text each. The "只看楼主" row (position 1) shows a check
 * while TopicDetail.onlyAuthorMode is 1, i.e. while only the original poster's posts are shown.
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public GroupAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			// 12dp converted to pixels for the screen density; at density 2.0 it becomes 24 px.
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
							.getDisplayMetrics());
			text.setPadding(padding, padding, padding, padding);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		text.setText(list.get(position));
		// The drawable is set on every call, to 0 as well, so a reused view never keeps a check
		// from another position.
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == 1
				&& TopicDetail.onlyAuthorMode == 1 ? android.R.drawable.checkbox_on_background
				: 0, 0);
		return text;
	}
}
