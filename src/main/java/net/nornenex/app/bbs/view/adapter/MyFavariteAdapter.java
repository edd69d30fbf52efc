/*
 * Backs a list view with bookmark rows: callers fill the adapter's list of Mark with addAllData or
 * setData, and getView turns each entry into a forum_list_child_item_city row whose title is the
 * mark's tag and whose left icon marks events. None of the mutators notify the list, so the caller
 * must call notifyDataSetChanged after changing the data.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Mark;

/**
 * Lists the user's bookmarks (Mark): each row shows the bookmark's title (its tag) after the
 * event or topic sign.
 */
public class MyFavariteAdapter extends BaseAdapter {

	/**
	 * Never null unless setData is given null; it starts as an empty list, so getCount is 0 before
	 * any data arrives.
	 */
	private List<Mark> data = new ArrayList<Mark>();
	private Context mContext;

	public MyFavariteAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Appends after the current rows, so call clearData first to replace the content instead of
	 * growing it.
	 */
	public void addAllData(List<Mark> data) {
		this.data.addAll(data);
	}

	public List<Mark> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list itself, so clearData and addAllData then change that list.
	 */
	public void setData(List<Mark> data) {
		this.data = data;
	}

	// 清空listview 重新加载数据
	public void clearData() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are added or removed in
		// front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only the title text and icon are reset below, so
		// anything else set per row must also be set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.forum_list_child_item_city, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		Mark mark = data.get(position);
		title.setText(mark.getTag());
		// Only the left slot gets an icon; the zeros clear any top, right or bottom drawable a
		// recycled row might carry.
		title.setCompoundDrawablesWithIntrinsicBounds(
				mark.getEvent() ? R.drawable.topic_event : R.drawable.topic_topic,
				0, 0, 0);
		return convertView;
	}
}
