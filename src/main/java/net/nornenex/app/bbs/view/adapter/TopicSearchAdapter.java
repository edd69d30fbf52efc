/*
 * Feeds a ListView with topic search results, one row per Topic held in a list the adapter owns.
 * Callers fill that list through setData, addDatas or clearData, and must then notify the view
 * themselves, since none of these calls notifyDataSetChanged. getView reuses or inflates a row and
 * then binds the avatar, a title with markers, view and reply counts, a shortened author name with
 * date, and a state icon. Avatar taps open the user info screen directly, while title taps go to
 * the context's own click listener when it has one.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import net.nornenex.app.bbs.view.activity.UserInfoActivity;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;

/**
 * 话题搜索结果列表适配器
 */
public class TopicSearchAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Being static, this one field is shared by every instance of the adapter and is overwritten
	 * on each getView call.
	 */
	private static ViewHolder viewHolder;

	/**
	 * setData copies into this list, so later changes to the caller's list do not show here, while
	 * getData hands out this live list.
	 */
	private List<Topic> data = new LinkedList<Topic>(); // 话题列表的数据

	/**
	 * Stays null unless the context given to the constructor implements View.OnClickListener, and
	 * in that case title taps reach no listener.
	 */
	private View.OnClickListener clickListener;

	public TopicSearchAdapter(Context context) {
		mContext = context;
		if (View.OnClickListener.class.isInstance(mContext)) {
			clickListener = (View.OnClickListener) mContext;
		}

	}

	public void clearData() {
		data.clear();
	}

	public void setData(List<Topic> datas) {
		// Replaces the contents rather than the reference, so the adapter keeps its own list; a
		// null argument throws from addAll.
		data.clear();
		data.addAll(datas);
	}

	public void addDatas(List<Topic> datas) {
		data.addAll(datas);
	}

	public List<Topic> getData() {
		return data;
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
		// Positions double as ids, so an id is not stable across changes to the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Topic topicModel = (Topic) getItem(position);

		// A row is inflated only when the ListView has none to recycle; the holder goes into the
		// view's tag so that reuse skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.topic_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_and_date);
			viewHolder.hit = (TextView) convertView.findViewById(R.id.hit);
			viewHolder.post = (TextView) convertView.findViewById(R.id.post);
			viewHolder.postState = (ImageView) convertView
					.findViewById(R.id.post_state);
			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BitmapUtils.BitmapLoader(topicModel.getFace(), R.drawable.user_icon,
				viewHolder.face);

		// 点击头像进入用户信息页
		viewHolder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The author id is passed to the user info screen as the extra "userID".
				Intent toUserInfo = new Intent(mContext, UserInfoActivity.class);
				toUserInfo.putExtra("userID", topicModel.getAuthorID());
				mContext.startActivity(toUserInfo);
			}
		});
		viewHolder.title.setText(topicModel.getTitle());
		// 推荐，精华贴标记
		if (topicModel.getRecom() && viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(), 0,
					"[推荐]", Color.GREEN);
		}
		if (topicModel.getEssence()
				&& viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(), 0,
					"[精华]", Color.RED);
		}
		// For auto-delete topics the remaining value is appended in blue parentheses at the end of
		// the title, e.g. remain 3 gives "title(3)".
		if (topicModel.getAutoDel()
				&& viewHolder.title.getEditableText() != null) {
			StringUtils.insertTextColor(viewHolder.title.getEditableText(),
					viewHolder.title.getText().length(),
					"(" + topicModel.getRemain() + ")", Color.BLUE);
		}

		viewHolder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.title.setTag(R.id.title, position);
				if (clickListener != null)
					clickListener.onClick(viewHolder.title);
			}
		});

		System.out.println("topicModeltopicModeltopicModel ===  ="
				+ topicModel);

		// 浏览数，回复数大于9999时，显示格式:[浏览数]万
		if (topicModel.getHitNum() > 99999) {
			int high = topicModel.getHitNum() / 100000;
			int low = topicModel.getHitNum() % 100000 / 10000;
			int total = high * 10 + low;

			viewHolder.hit.setText(String.valueOf(total) + "万");
		} else if (topicModel.getHitNum() > 9999)// 浏览数小于100000时
		{
			// From 10000 to 99999 the count is truncated to whole ten-thousands, e.g. 45678 shows
			// "4万".
			int wan = topicModel.getHitNum() / 10000;

			viewHolder.hit.setText(String.valueOf(wan) + "万");
		} else {
			viewHolder.hit.setText(topicModel.getHitNum() + "");
		}

		// 回复数不计首楼
		if (topicModel.getPostNum() > 99999) {
			int high = topicModel.getPostNum() / 100000;
			int low = topicModel.getPostNum() % 100000 / 10000;
			int total = high * 10 + low;
			viewHolder.post.setText(String.valueOf(total) + "万");
		} else if (topicModel.getPostNum() > 9999)// 回复数小于100000时
		{
			int wan = topicModel.getPostNum() / 10000;
			viewHolder.post.setText(String.valueOf(wan) + "万");
		} else {
			// One is subtracted only below 10000, e.g. postNum 5 shows "4", while the 万 branches
			// keep the full count.
			viewHolder.post.setText(topicModel.getPostNum() - 1 + "");
		}

		String authorName = topicModel.getAuthor();
		// Names accepted by isNumOrLetter keep up to 10 characters, and longer ones are cut to
		// their first 9; other names keep up to 5 and are cut to 4, e.g. a 7-character name shows
		// its first 4. A null author throws here.
		if (StringUtils.isNumOrLetter(authorName)) {
			if (authorName.length() > 10) {
				authorName = authorName.substring(0, 9);
			}
		} else if (authorName.length() > 5) {
			authorName = authorName.substring(0, 4);
		}
		// getUpdated() is multiplied by 1000L, so the product is computed as a long and cannot
		// overflow int before it is formatted.
		viewHolder.name.setText(authorName + " / "
				+ StringUtils.getDate2LongTime(topicModel.getUpdated() * 1000L));

		// 状态图标
		if (topicModel.getPostState() == null)
			topicModel.setPostState("TOPIC");
		// A missing state is written back to the model as "TOPIC". The lowercased state then names
		// the drawable, e.g. "TOPIC" resolves to topic_topic, and getIdentifier returns 0 when no
		// drawable has that name.
		int imgResId = mContext
				.getResources()
				.getIdentifier(
						"topic_" + topicModel.getPostState().toLowerCase(),
						"drawable", "net.nornenex.app.bbs");
		viewHolder.postState.setImageResource(imgResId);
		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row is rebound without searching its view tree
	 * again.
	 */
	private static class ViewHolder {
		public TextView title;
		public ImageView face;
		public TextView name;
		public ImageView postState;
		public TextView hit;
		public TextView post;
	}

}
