/*
 * Renders a timeline of Weibo statuses, one row per Status, held by reference from setData or the
 * three-argument constructor. Each row shows the status text with links, an optional quoted block
 * for a retweet, and thumbnails for the status and the retweet that open a full image screen when
 * tapped. A footer gives the time and source. Because rows are recycled, each optional view is set
 * to VISIBLE or GONE on every bind. returnBitMap is a separate blocking helper that downloads and
 * decodes an image from a URL.
 */
package net.nornenex.app.bbs.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.sdk.android.callback.TimelineRequestListener;
import com.weibo.sdk.android.model.Status;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.ImageShow;

public class WeiboListviewAdapter extends BaseAdapter {
	/**
	 * Static, so one holder reference is shared by all instances and is reassigned on every
	 * getView call.
	 */
	static WeiboMainListViewHolder viewHolder;
	private List<Status> data;
	private int num;
	private int size;
	private Context context;
	private int total;
	private TimelineRequestListener timelineRequestListener;

	public WeiboListviewAdapter(Context context) {
		this.context = context;
	}

	public WeiboListviewAdapter(List<Status> data, int num, int size) {
		this.data = data;
		this.num = num;
		this.size = size;
	}

	public void setPageCountAndSize(int num, int size) {
		this.num = num;
		this.size = size;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (data == null) ? 0 : data.size();
	}

	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class WeiboMainListViewHolder {
		ImageView activity_portrait;
		ImageView mypic;
		ImageView otherpic;
		TextView name;
		TextView mycontent;
		TextView othercontent;
		TextView bottom;
		TextView transmit;
		TextView reply;
		ImageView imageView1;
		ImageView imageView2;
		LinearLayout relativelayout2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Status status = (Status) getItem(position);
		// Only some holder fields are looked up here; the rest stay null and are not read in
		// getView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sinaweibomainlistview, null);
			viewHolder = new WeiboMainListViewHolder();
			viewHolder.mypic = (ImageView) convertView.findViewById(R.id.mypic);
			viewHolder.otherpic = (ImageView) convertView
					.findViewById(R.id.otherpic);
			viewHolder.mycontent = (TextView) convertView
					.findViewById(R.id.mycontent);
			viewHolder.othercontent = (TextView) convertView
					.findViewById(R.id.othercontent);
			viewHolder.bottom = (TextView) convertView.findViewById(R.id.bottom);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.relativelayout2 = (LinearLayout) convertView
					.findViewById(R.id.relativelayout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WeiboMainListViewHolder) convertView.getTag();
		}

		if (status != null

		) {

			viewHolder.mycontent.setText(StringUtils.weiboContentLink(status
					.getText()));
			viewHolder.mycontent.setFocusable(false);
			// 将所有 TextView 的焦点清除，使 其父 容器的 ListView 获得焦点。
			viewHolder.mycontent.clearFocus();
			if (status.getRetweeted_status() != null) {
				try {
					// The plain "@name: text" string is set first and then read back from the view
					// as the input for the linked version.
					viewHolder.othercontent.setText("@"
							+ status.getRetweeted_status().getUser().getName()
							+ ": "
							+ status.getRetweeted_status().getText());
					// 目的是截取名字设置链接，另外则对内容也设置链接（或@）用[@]表示连接
					viewHolder.othercontent
							.setText(StringUtils.weiboContentLink(viewHolder.othercontent
									.getText().toString()));
					viewHolder.othercontent.setFocusable(false);
					viewHolder.relativelayout2.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				viewHolder.relativelayout2.setVisibility(View.GONE);
			}
			System.out.println(status.getThumbnail_pic() + "xxxxxxxxxxx");
			// The status thumbnail shows only when its URL is non-null and non-empty; otherwise
			// the view is hidden so a recycled row does not keep an earlier picture.
			if (status.getThumbnail_pic() != null
					&& !"".equals(status.getThumbnail_pic())) {
				viewHolder.mypic.setVisibility(View.VISIBLE);
				BitmapUtils.BitmapLoader(status.getThumbnail_pic(),
						R.drawable.unloaded, viewHolder.mypic);
				viewHolder.mypic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tap opens ImageShow with the full-size image URL as "imgSrc", not
						// the thumbnail URL, and the cast for the fade transition needs the
						// context to be an Activity.
						String url = status.getOriginal_pic();
						Intent intent = new Intent(context, ImageShow.class);
						intent.putExtra("imgSrc", url);
						context.startActivity(intent);
						((Activity) context)
								.overridePendingTransition(R.anim.fade_in,
										R.anim.fade_out);

					}
				});
			} else {
				viewHolder.mypic.setVisibility(View.GONE);
			}

			// The retweet thumbnail is checked only for null, so an empty URL still makes the view
			// visible and is passed to the loader.
			if (status.getRetweeted_status() != null
					&& status.getRetweeted_status().getThumbnail_pic() != null) {
				System.out.println(status.getRetweeted_status()
						.getThumbnail_pic() + "ccccc");
				viewHolder.otherpic.setVisibility(View.VISIBLE);
				BitmapUtils.BitmapLoader(status.getRetweeted_status()
						.getThumbnail_pic(), R.drawable.unloaded,
						viewHolder.otherpic);
				viewHolder.otherpic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url2 = status.getRetweeted_status()
								.getOriginal_pic();
						Intent intent = new Intent(context, ImageShow.class);
						intent.putExtra("imgSrc", url2);
						context.startActivity(intent);
						((Activity) context)
								.overridePendingTransition(R.anim.fade_in,
										R.anim.fade_out);

					}
				});
			} else {
				viewHolder.otherpic.setVisibility(View.GONE);
			}
			viewHolder.bottom.setText(status.getCreated_at() + "  来自:  "
					+ status.getSource());
			viewHolder.name.setText("示例账号");

		}

		return convertView;
	}

	// 加载网络图片网址。
	public Bitmap returnBitMap(String url) {
		// The connection is opened and the stream decoded on the calling thread. The result is
		// null when the URL is malformed, when an IO error occurs, or when BitmapFactory cannot
		// decode the data.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();

			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * @return the data
	 */
	public List<Status> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<Status> data) {
		// Stores the caller's list itself, so later changes to that list show once the view is
		// notified.
		this.data = data;
	}

}
