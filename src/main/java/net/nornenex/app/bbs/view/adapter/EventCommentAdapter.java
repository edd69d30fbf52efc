/*
 * Shows a list of comments, each row with the poster's avatar, name, date, floor number and text,
 * reusing row views through a ViewHolder stored as the view's tag. Data is appended with addDatas
 * or swapped with setComments, and neither call triggers a redraw.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Comment;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;

public class EventCommentAdapter extends BaseAdapter
{
	private Context mContext;
	private List<Comment> comments = new ArrayList<Comment>();
	private static ViewHolder viewHolder;

	public EventCommentAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public void addDatas(List<Comment> datalist)
	{
		comments.addAll(datalist);
	}

	public List<Comment> getComments()
	{
		return comments;
	}

	public void setComments(List<Comment> comments)
	{
		this.comments = comments;
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return comments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Comment model = (Comment) getItem(position);
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.member_comment_item, null);
			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.floor = (TextView) convertView.findViewById(R.id.floor);
			viewHolder.content = (TextView) convertView.findViewById(R.id.memo);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BitmapUtils.BitmapLoader(StringUtils.getMidelImageUrl(model.getFace()),
				R.drawable.user_icon, viewHolder.face);
		viewHolder.name.setText(model.getUserName());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
		// The updated time is in seconds and is scaled to milliseconds before formatting in the
		// device's default time zone; for example, 86400 becomes 86400000 ms, one day after the
		// epoch.
		viewHolder.date.setText(sdf.format(new Date(model.getUpdatedTime().longValue()
				* 1000L)));

		// Floors are numbered from one by list position, so the first row always shows "#1".
		viewHolder.floor.setText("#" + (position + 1));
		viewHolder.content.setText(model.getMemo());
		return convertView;
	}

	private static class ViewHolder
	{
		public ImageView face;
		public TextView name;
		public TextView date;
		public TextView floor;
		public TextView content;
	}

	/**
	 * Turns a past time in milliseconds into a relative label: seconds if under a minute, whole
	 * minutes if under an hour, whole hours if under a day. Anything older falls back to
	 * StringUtils.getDate2LongTime.
	 */
	private String formatFriendlyDate(long milliseonds)
	{
		long timeMillis = Calendar.getInstance().getTime().getTime();
		long timeDistanceInSecond = (timeMillis - milliseonds) / 1000;
		String friendlyInfo = "";
		if (timeDistanceInSecond < 60)
		{
			friendlyInfo = timeDistanceInSecond + "秒前";
		} else if (timeDistanceInSecond < 3600)
		{
			// The long division truncates before Math.round sees the value, so 150 seconds shows
			// as 2 minutes and 7199 seconds would show as 1 hour.
			friendlyInfo = Math.round(timeDistanceInSecond / 60) + "分钟前";
		} else if (timeDistanceInSecond < 86400)
		{
			friendlyInfo = Math.round(timeDistanceInSecond / 3600) + "小时前";
		} else
		{
			friendlyInfo = StringUtils.getDate2LongTime(milliseonds);
		}
		return friendlyInfo;
	}
}
