/*
 * Feeds a flat ListView of forum topics, one topic_list_item row per entry of data, which setData
 * replaces and addDatas extends. getView reuses recycled rows through a holder kept as the view's
 * tag. It fills the truncated title with colored tags, the date, abbreviated hit and post counts,
 * a shortened author name and a state icon looked up by drawable name.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.core.utils.StringUtils;

public class TopicListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Topic> data = new LinkedList<Topic>();
	/**
	 * Static and shared by all instances, but reassigned on every getView before use.
	 */
	private static ViewHolder viewHolder;

	public TopicListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the list contents; the caller must refresh the view.
	 */
	public void setData(List<Topic> datas) {
		data.clear();
		data.addAll(datas);
	}

	public void addDatas(List<Topic> datas) {
		data.addAll(datas);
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
		// IDs are list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Topic topicModel = (Topic) getItem(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.hit = (TextView) convertView.findViewById(R.id.hit);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_and_date);
			viewHolder.post = (TextView) convertView.findViewById(R.id.post);
			viewHolder.postState = (ImageView) convertView
					.findViewById(R.id.post_state);

			// The holder is stored as the view's plain tag, not under a key.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title
				.setText(topicModel.getTitle().length() > 15 ? topicModel
						.getTitle().substring(0, 15) + "..." : topicModel
						.getTitle());
	
		// Tags are inserted at 0, so an essence topic reads "[精华][推荐]title"; this adapter uses
		// green for the recommend tag.
		if (topicModel.getRecom() && viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(), 0,
					"[推荐]", Color.GREEN);
		}
		if (topicModel.getEssence()
				&& viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(), 0,
					"[精华]", Color.RED);
		}
		// The remaining value is appended in red after the title.
		if (topicModel.getAutoDel()
				&& viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(),
					viewHolder.title.getText().length(), "("
							+ topicModel.getRemain() + ")", Color.RED);
		}

		// The date has its own view here, so the name view gets only the name.
		viewHolder.date.setText(StringUtils.getDate2LongTime(topicModel
				.getUpdated() * 1000L));

		// Thresholds are ten times higher than in the expandable adapter: 1234567 shows "123万",
		// 150000 shows "15万", and 99999 is shown in full.
		if (topicModel.getHitNum() > 999999) {
			// 以10万和1万作单位
			int high = topicModel.getHitNum() / 100000;
			int low = (topicModel.getHitNum() % 100000) / 10000;

			int total = (high * 10) + low;

			viewHolder.hit.setText(String.valueOf(total) + "万");
		} else if (topicModel.getHitNum() > 99999) {
			int wan = topicModel.getHitNum() / 10000;

			viewHolder.hit.setText(String.valueOf(wan) + "万");
		} else {
			viewHolder.hit.setText("" + topicModel.getHitNum());
		}

		if (topicModel.getPostNum() > 999999) {
			// 以10万和1万作单位
			int high = topicModel.getPostNum() / 100000;
			int low = (topicModel.getPostNum() % 100000) / 10000;

			int total = (high * 10) + low;

			viewHolder.post.setText(String.valueOf(total) + "万");
		} else if (topicModel.getPostNum() > 99999) {
			int wan = topicModel.getPostNum() / 10000;

			viewHolder.post.setText(String.valueOf(wan) + "万");
		} else {
			// The full post count is shown, with no subtraction.
			viewHolder.post.setText("" + topicModel.getPostNum());
		}

		String authorName = topicModel.getAuthor();
		if (StringUtils.isNumOrLetter(authorName)) {
			if (authorName.length() > 10) {
				authorName = authorName.substring(0, 9);
			}
		} else {
			if (authorName.length() > 5) {
				authorName = authorName.substring(0, 4);
			}
		}
		viewHolder.name.setText(authorName);

		//先要转小写
		int imgResId = mContext.getResources()
				.getIdentifier("net.nornenex.app.bbs:drawable/topic_" + topicModel.getPostState().toLowerCase(), null, null);
		// The icon is set as the view's background, not as its image.
		viewHolder.postState.setBackgroundResource(imgResId);
		return convertView;
	}

	private static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView name;
		public TextView hit;
		public TextView post;
		public ImageView postState;

	}
}
