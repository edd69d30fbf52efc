/*
 * Shows a list of Weibo comments, one row each, giving the commenter's screen name, the comment
 * text and its creation time. setData keeps the caller's list by reference and getView reads it
 * directly, so the caller owns the list and must notify the view after changing it. Rows are
 * recycled through a holder stored in each view's tag.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.sdk.android.model.Comment;

import java.util.List;

import net.nornenex.app.bbs.R;

public class WeiboContentAdapter extends BaseAdapter {
	static WeiboContentListViewHolder viewHolder;
	private List<Comment> data;
	private int num;
	private int size;
	private Context context;

	public void setPageCountAndSize(int num, int size) {
		this.num = num;
		this.size = size;
	}

	public WeiboContentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return (data == null) ? 0 : data.size();
	}

	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class WeiboContentListViewHolder {
		TextView content;
		TextView replyname;
		TextView replytimme;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out
				.println("=====================================xxxxxxxxxxxxxxxxxxxxxxxxxx");

		final Comment comment = (Comment) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.commentlistview, null);
			viewHolder = new WeiboContentListViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.replyname = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.replytimme = (TextView) convertView
					.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WeiboContentListViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row's earlier text in place, and a null text or time
		// shows as "null" through string concatenation.
		if (comment != null) {
			viewHolder.replyname.setText(comment.getUser().getScreen_name()
					+ ": ");
			viewHolder.content.setText(comment.getText() + "");
			viewHolder.replytimme.setText(comment.getCreated_at() + "");
		}
		return convertView;
	}

	/**
	 * @return the data
	 */
	public List<Comment> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<Comment> data) {
		this.data = data;
	}

}
