/*
 * Backs an expandable list of forum topics in which each entry of data is one group row. When
 * setData is asked to show pinned topics, it puts a synthetic Topic with author ID 0 at index 0.
 * getGroupView draws that entry as a collapsible header, and getChildrenCount and getChild expose
 * topDataSet as its children. Every other group and every child is drawn on the same
 * topic_list_item layout: a shortened title with colored tags, abbreviated hit and post counts, a
 * shortened author name with the date, and a state icon found by drawable name. The setters only
 * change the lists, so the caller must refresh the list view afterwards.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.view.activity.TopicListActivity;
import net.nornenex.app.bbs.view.activity.UserInfoActivity;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;

public class TopicListAdaperEx extends BaseExpandableListAdapter
{
	private Context mContext;
	/**
	 * Holds the context cast to TopicListActivity, so the constructor needs that activity as its
	 * context.
	 */
	private TopicListActivity activity;
	/**
	 * Group rows; index 0 may hold the pinned-topics placeholder added by setData.
	 */
	private List<Topic> data = new LinkedList<Topic>();
	/**
	 * Children of the placeholder group, which are shown only while data[0] has author ID 0.
	 */
	private List<Topic> topDataSet = new LinkedList<Topic>();
	/**
	 * Static and so shared by every adapter instance, but reassigned on each bind before use, so
	 * it carries nothing from one call to the next.
	 */
	private static ViewHolder viewHolder;
	private static TopViewHolder topViewHolder;

	/**
	 * Appends after any placeholder already at index 0 and adds no new placeholder.
	 */
	public void addDatas(List<Topic> datas)
	{
		data.addAll(datas);
	}

	public TopicListAdaperEx(Context context)
	{
		mContext = context;
		// Throws ClassCastException if the context is not a TopicListActivity.
		activity = (TopicListActivity) mContext;
	}

	public void addTopDatas(List<Topic> datas)
	{
		topDataSet.addAll(datas);
	}

	/**
	 * Replaces all groups, then optionally prepends the placeholder, so a list of n topics yields
	 * n + 1 groups.
	 */
	public void setData(List<Topic> datas, boolean needShowTop)
	{
		data.clear();
		data.addAll(datas);

		if (needShowTop)
		{

			// The author text is the header label; author ID 0 is the marker that getChild,
			// getChildrenCount and getGroupView test at group 0.
			Topic topSwitch = new Topic();
			topSwitch.setAuthor("查看置顶帖子");
			topSwitch.setAuthorID(0);
			data.add(0, topSwitch);

		}

	}

	public void setTopDatas(List<Topic> datas)
	{
		topDataSet.clear();
		topDataSet.addAll(datas);
	}

	public boolean isEmpty()
	{
		// True only when both lists are empty; the placeholder counts as one entry in data.
		return data.size() + topDataSet.size() < 1;
	}

	public List<Topic> getData()
	{
		return data;
	}

	public List<Topic> getTopDataSet()
	{
		return topDataSet;
	}

	// get Child Item
	public Object getChild(int groupPosition, int childPosition)
	{

		Object value = null;
		// Only group 0 has children, and only while it is the placeholder. Other groups get null
		// here, and getChildrenCount reports 0 for them.
		if (groupPosition == 0 && data.get(0).getAuthorID() == 0)
		{
			value = topDataSet.get(childPosition);
		}
		return value;
	}

	// get Child ID
	public long getChildId(int groupPosition, int childPosition)
	{
		// Every child reports the same ID.
		return 0;
	}

	/**
	 * Draws a pinned topic with the same steps as a normal group row, except that tags go through
	 * this class's insertTextColor.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		final Topic topicModel = (Topic) getChild(groupPosition, childPosition);

		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.hit = (TextView) convertView.findViewById(R.id.hit);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_and_date);
			viewHolder.post = (TextView) convertView.findViewById(R.id.post);
			viewHolder.postState = (ImageView) convertView
					.findViewById(R.id.post_state);
			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);

			// The tag is keyed by layout ID so that getGroupView can tell recycled topic rows from
			// header rows.
			convertView.setTag(R.layout.topic_list_item, viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView
					.getTag(R.layout.topic_list_item);
		}

		// Loads the avatar into the face view, using user_icon as the fallback image.
		BitmapUtils.BitmapLoader(topicModel.getFace(), R.drawable.user_icon,
				viewHolder.face);

		// The listener is replaced on each bind and captures this row's topic, so a recycled view
		// opens the right author.
		viewHolder.face.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent toUserInfo = new Intent(mContext, UserInfoActivity.class);
				toUserInfo.putExtra("userID", topicModel.getAuthorID());
				mContext.startActivity(toUserInfo);

			}
		});

		// Titles over 15 characters keep the first 15 plus "...", so a 20-character title shows as
		// 18 characters.
		viewHolder.title
				.setText(topicModel.getTitle().length() > 15 ? topicModel
						.getTitle().substring(0, 15) + "..." : topicModel
						.getTitle());

		// getEditableText is non-null only when the TextView holds Editable text; otherwise every
		// tag is skipped.
		if (topicModel.getRecom()
				&& viewHolder.title.getEditableText() != null)
		{
			insertTextColor(
							viewHolder.title.getEditableText(),
							0,
							"[推荐]",
							mContext.getResources().getColor(
									R.color.topic_list_recomend));
		}
		// This is also inserted at 0, after the recommend tag, so it ends up first:
		// "[精华][推荐]title".
		if (topicModel.getEssence()
				&& viewHolder.title.getEditableText() != null)
		{
			insertTextColor(viewHolder.title.getEditableText(), 0,
					"[精华]", Color.RED);
		}
		if (topicModel.getAutoDel()
				&& viewHolder.title.getEditableText() != null)
		{
			// Appended at the current text length, so it follows any "..." added above.
			insertTextColor(viewHolder.title.getEditableText(),
					viewHolder.title.getText().length(),
					"(" + topicModel.getRemain() + ")", Color.BLUE);
		}

		// 1234567 gives high 12 and low 3, total 123, shown as "123万"; this equals the count
		// divided by 10000.
		if (topicModel.getHitNum() > 99999)
		{
			// 以10万和1万作单位
			int high = topicModel.getHitNum() / 100000;
			int low = (topicModel.getHitNum() % 100000) / 10000;

			int total = (high * 10) + low;

			viewHolder.hit.setText(String.valueOf(total) + "万");
		}
		else if (topicModel.getHitNum() > 9999)
		{
			// Counts of 10000 to 99999 are floored to whole 万: 45678 shows "4万".
			int wan = topicModel.getHitNum() / 10000;

			viewHolder.hit.setText(String.valueOf(wan) + "万");
		}
		else
		{
			viewHolder.hit.setText("" + topicModel.getHitNum());
		}

		if (topicModel.getPostNum() > 99999)
		{
			// 以10万和1万作单位
			int high = topicModel.getPostNum() / 100000;
			int low = (topicModel.getPostNum() % 100000) / 10000;

			int total = (high * 10) + low;

			viewHolder.post.setText(String.valueOf(total) + "万");
		}
		else if (topicModel.getPostNum() > 9999)
		{
			int wan = topicModel.getPostNum() / 10000;

			viewHolder.post.setText(String.valueOf(wan) + "万");
		}
		else
		{
			// Below 10000, one less than the post count is shown: 12 shows "11".
			viewHolder.post.setText("" + (topicModel.getPostNum() - 1));
		}

		String authorName = topicModel.getAuthor();
		// Names of letters or digits that exceed 10 characters keep their first 9; other names
		// that exceed 5 keep their first 4.
		if (StringUtils.isNumOrLetter(authorName))
		{
			if (authorName.length() > 10)
			{
				authorName = authorName.substring(0, 9);
			}
		}
		else
		{
			if (authorName.length() > 5)
			{
				authorName = authorName.substring(0, 4);
			}
		}
		// The L suffix makes the seconds-to-milliseconds product a long.
		viewHolder.name.setText(authorName
				+ " / "
				+ StringUtils.getDate2LongTime(topicModel
						.getUpdated() * 1000L));

		// 先要转小写
		int imgResId = mContext.getResources().getIdentifier(
				"topic_" + topicModel.getPostState().toLowerCase(), "drawable",
				"net.nornenex.app.bbs");
		// getIdentifier returns 0 when no drawable is named topic_ plus the lowercased state.
		viewHolder.postState.setImageResource(imgResId);

		return convertView;
	}

	/**
	 * Wraps the whole string in one color span and inserts it at insertIndex, which shifts the
	 * existing text right. EXCLUSIVE_EXCLUSIVE stops text later typed at its edges from taking the
	 * color.
	 */
	public void insertTextColor(Editable editable, int insertIndex,
			String title, int color)
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(title);

		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spannable.setSpan(span, 0, spannable.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editable.insert(insertIndex, spannable);
	}

	// get Child Count
	public int getChildrenCount(int groupPosition)
	{
		int count = 0;
		// Reads data[0], so data must be non-empty whenever group 0 is queried.
		if (groupPosition == 0 && data.get(0).getAuthorID() == 0)
		{
			count = topDataSet.size();
		}

		return count;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// IDs are plain positions, consistent with hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		final Topic topicModel = (Topic) getGroup(groupPosition);

		// The placeholder is recognized only at position 0 with author ID 0.
		if (groupPosition == 0 && topicModel.getAuthorID() == 0)
		{
			// Reinflates when the recycled view is missing or lacks the header tag, for example
			// when it was a topic row.
			if (convertView == null
					|| (convertView != null && convertView
							.getTag(R.layout.topic_list_item_top) == null))
			{
				topViewHolder = new TopViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.topic_list_item_top, null);
				topViewHolder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow);
				convertView.setTag(R.layout.topic_list_item_top, topViewHolder);
			}
			else
			{
				topViewHolder = (TopViewHolder) convertView
						.getTag(R.layout.topic_list_item_top);
			}

			// Shows arrow_normal while expanded and arrow_pull_down while collapsed.
			topViewHolder.arrow
					.setBackgroundResource(isExpanded ? R.drawable.arrow_normal
							: R.drawable.arrow_pull_down);

		}
		else
		{

			// Same recycling test for topic rows: a recycled header view has no topic_list_item
			// tag.
			if (convertView == null
					|| (convertView != null && convertView
							.getTag(R.layout.topic_list_item) == null))
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.topic_list_item, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.hit = (TextView) convertView.findViewById(R.id.hit);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name_and_date);
				viewHolder.post = (TextView) convertView.findViewById(R.id.post);
				viewHolder.postState = (ImageView) convertView
						.findViewById(R.id.post_state);
				viewHolder.face = (ImageView) convertView.findViewById(R.id.face);

				convertView.setTag(R.layout.topic_list_item, viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.topic_list_item);
			}

			BitmapUtils.BitmapLoader(topicModel.getFace(), R.drawable.user_icon,
					viewHolder.face);

			viewHolder.face.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent toUserInfo = new Intent(mContext,
							UserInfoActivity.class);
					toUserInfo.putExtra("userID", topicModel.getAuthorID());
					mContext.startActivity(toUserInfo);

				}
			});

			viewHolder.title.setText(topicModel.getTitle().length() > 15 ? topicModel
					.getTitle().substring(0, 15) + "..." : topicModel.getTitle());

			if (topicModel.getRecom()
					&& viewHolder.title.getEditableText() != null)
			{
				// Group rows use StringUtils.insertTextColor, not this class's method.
				StringUtils
						.insertTextColor(
								viewHolder.title.getEditableText(),
								0,
								"[推荐]",
								mContext.getResources().getColor(
										R.color.topic_list_recomend));
			}
			if (topicModel.getEssence()
					&& viewHolder.title.getEditableText() != null)
			{
				StringUtils.insertTextColor(viewHolder.title.getEditableText(),
						0, "[精华]", Color.RED);
			}
			if (topicModel.getAutoDel()
					&& viewHolder.title.getEditableText() != null)
			{
				StringUtils.insertTextColor(viewHolder.title.getEditableText(),
						viewHolder.title.getText().length(),
						"(" + topicModel.getRemain() + ")", Color.BLUE);
			}

			if (topicModel.getHitNum() > 99999)
			{
				// 以10万和1万作单位
				int high = topicModel.getHitNum() / 100000;
				int low = (topicModel.getHitNum() % 100000) / 10000;

				int total = (high * 10) + low;

				viewHolder.hit.setText(String.valueOf(total) + "万");
			}
			else if (topicModel.getHitNum() > 9999)
			{
				int wan = topicModel.getHitNum() / 10000;

				viewHolder.hit.setText(String.valueOf(wan) + "万");
			}
			else
			{
				viewHolder.hit.setText("" + topicModel.getHitNum());
			}

			if (topicModel.getPostNum() > 99999)
			{
				// 以10万和1万作单位
				int high = topicModel.getPostNum() / 100000;
				int low = (topicModel.getPostNum() % 100000) / 10000;

				int total = (high * 10) + low;

				viewHolder.post.setText(String.valueOf(total) + "万");
			}
			else if (topicModel.getPostNum() > 9999)
			{
				int wan = topicModel.getPostNum() / 10000;

				viewHolder.post.setText(String.valueOf(wan) + "万");
			}
			else
			{
				// Same display rule as in child rows: a count of 12 shows "11".
				viewHolder.post.setText("" + (topicModel.getPostNum() - 1));
			}

			String authorName = topicModel.getAuthor();
			if (StringUtils.isNumOrLetter(authorName))
			{
				if (authorName.length() > 10)
				{
					authorName = authorName.substring(0, 9);
				}
			}
			else
			{
				if (authorName.length() > 5)
				{
					authorName = authorName.substring(0, 4);
				}
			}
			viewHolder.name.setText(authorName
					+ " / "
					+ StringUtils.getDate2LongTime(topicModel
							.getUpdated() * 1000L));

			// 先要转小写
			int imgResId = mContext.getResources().getIdentifier(
					"topic_" + topicModel.getPostState().toLowerCase(),
					"drawable", "net.nornenex.app.bbs");
			viewHolder.postState.setImageResource(imgResId);
		}
		return convertView;
	}

	/**
	 * Formats the age of a millisecond timestamp: under a minute in seconds, under an hour in
	 * minutes, under a day in hours, and otherwise as a full date.
	 */
	private String formatFriendlyDate(long milliseonds)
	{
		String friendlyInfo = "";
		Date date = Calendar.getInstance().getTime();

		long timeDistanceInSecond = (date.getTime() - milliseonds) / 1000;

		if (timeDistanceInSecond < 60)
		{
			friendlyInfo = timeDistanceInSecond + "秒前";
		}
		else if (timeDistanceInSecond < 60 * 60)
		{
			// Integer division happens before rounding, so 150 seconds gives "2分钟前".
			friendlyInfo = Math.round(timeDistanceInSecond / 60) + "分钟前";
		}
		else if (timeDistanceInSecond < 60 * 60 * 24)
		{
			// 5400 seconds gives 1 hour.
			friendlyInfo = Math.round(timeDistanceInSecond / (60 * 60))
					+ "小时前";
		}
		else
		{
			friendlyInfo = StringUtils.getDate2LongTime(milliseonds);
		}

		return friendlyInfo;
	}

	/**
	 * Caches the topic row's view lookups; the instance is stored under the topic_list_item tag
	 * key.
	 */
	private static class ViewHolder
	{
		public TextView title;
		public TextView name;
		public TextView hit;
		public TextView post;
		public ImageView postState;
		public ImageView face;
	}

	private static class TopViewHolder
	{
		/**
		 * Expand indicator on the header row.
		 */
		public ImageView arrow;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

}
