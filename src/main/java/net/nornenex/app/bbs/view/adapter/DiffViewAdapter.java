/*
 * Supplies the titled pages of a topic screen: the topic detail page and, for events, also the
 * members page. Each page index is its own view type, and getTitle names each page from the names
 * array.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;

import org.taptwo.android.widget.TitleProvider;

public class DiffViewAdapter extends BaseAdapter implements TitleProvider {
		private static final int TOPIC_DETAIL_VIEW = 0;
		private static final int MEMBERS_VIEW = 1;
		private static final int EVENT_REPORT_VIEW = 2;
		private static final int FINANCIAL_REPORT_VIEW = 3;
		private static final int EVELUATE_VIEW = 4;
		private final String[] names = { "帖子详情", "活动成员" };

		private int view_max_count = names.length;
		private LayoutInflater mInflater;

		public DiffViewAdapter(Context context,boolean isEvent) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Events get both pages and anything else gets only the first, so both the count and
			// the type count are 2 or 1.
			view_max_count = isEvent ? names.length : 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Using the position as the type works because getViewTypeCount equals getCount, which
			// keeps every type below the type count.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return view_max_count;
		}

		@Override
		public int getCount() {
			return view_max_count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new page is inflated on every call; the incoming convertView is replaced, not
			// reused.
			int viewType = getItemViewType(position);
			switch (viewType) {
			case TOPIC_DETAIL_VIEW:
				convertView = mInflater.inflate(R.layout.topic_detail, null);
				break;
			case MEMBERS_VIEW:
				convertView = mInflater.inflate(R.layout.topic_members, null);
				break;
			case EVENT_REPORT_VIEW:
				convertView = mInflater.inflate(R.layout.topic_event_report, null);
				break;
			case FINANCIAL_REPORT_VIEW:
				convertView = mInflater.inflate(R.layout.topic_financial_report, null);
				break;
			case EVELUATE_VIEW:
				convertView = mInflater.inflate(R.layout.topic_eveluate, null);
				break;
			}
			
			return convertView;
		}


		@Override
		public String getTitle(int position) {
			// position must be below names.length, which holds for every index below getCount.
			return names[position];
		}

		private static class ViewHolder {
			List<View> views = new ArrayList<View>();
		}
}
