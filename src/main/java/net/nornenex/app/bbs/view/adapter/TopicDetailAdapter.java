/*
 * Shows the posts of one topic as rows with an avatar, the author name, the post date, the floor
 * number and the post body, which is built from HTML into text and image views. A bottom bar of
 * actions depends on the session: hidden when logged out, edit and delete for the viewer's own
 * posts, and rating only on floor 1 of a topic that is not an event. Rating, quoting, editing and
 * deleting go to a DiaglogListener. Tapping an avatar or an image, or the reply button, starts an
 * activity directly. setTopic and setDialogListener must be called before rows are bound or
 * tapped.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.bbs.model.result.data.Topic;
import net.nornenex.app.bbs.view.activity.TopicEditDialog;
import net.nornenex.app.bbs.view.activity.UserInfoActivity;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.CommonUtils;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.ImageShow;

public class TopicDetailAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every instance; it holds only the holder of the row being bound
     * at that moment.
     */
    private static ViewHolder viewHolder;
    private List<Post> datas = new ArrayList<Post>();
    private Context mContext;
    /**
     * Read for floor 1 visibility, for the rating check and as an extra for the edit dialog, so it
     * must be set first.
     */
    private Topic topic;
    private DiaglogListener dialogListerner;

    public TopicDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<Post> getDatas() {
        return datas;
    }

    /**
     * Copies the given posts into the adapter's own list instead of keeping the caller's list;
     * setData below does the same.
     */
    public void setDatas(List<Post> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public void setDialogListener(DiaglogListener listener) {
        this.dialogListerner = listener;
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * Positions below 0 or at or past the count are ignored rather than throwing.
     */
    public void removeData(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        datas.remove(position);
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setData(List<Post> data) {
        datas.clear();
        this.datas.addAll(data);
    }

    /**
     * Appends without clearing, as for loading another page of posts.
     */
    public void addDatas(List<Post> datas) {
        this.datas.addAll(datas);
    }

    /**
     * Returns the same live list as getDatas.
     */
    public List<Post> getDataList() {
        return datas;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Post model = datas.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.floor = (TextView) convertView.findViewById(R.id.floor);
            viewHolder.content = (LinearLayout) convertView.findViewById(R.id.content_layout);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.divider);
            viewHolder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            viewHolder.grade = (RelativeLayout) convertView.findViewById(R.id.grade_layout);
            viewHolder.quote = (RelativeLayout) convertView.findViewById(R.id.quote_layout);
            viewHolder.edit = (RelativeLayout) convertView.findViewById(R.id.edit_layout);
            viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            viewHolder.post = (RelativeLayout) convertView.findViewById(R.id.post_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded from the URL given by getMidelImageUrl, with user_icon as the
        // placeholder.
        BitmapUtils.BitmapLoader(StringUtils.getMidelImageUrl(model.getFace()), R.drawable.user_icon, viewHolder.face);
        // Listeners are attached again on every bind, so a recycled row never keeps the previous
        // post's author, position or model.
        final int userID = model.getAuthorID();
        viewHolder.face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toUserInfo = new Intent(mContext, UserInfoActivity.class);
                toUserInfo.putExtra("userID", userID);
                mContext.startActivity(toUserInfo);
            }

        });
        viewHolder.name.setText(model.getAuthor());
        // Post time is in seconds, so it is scaled to milliseconds before being formatted.
        viewHolder.date.setText(StringUtils.yyyy_年_MM_月_dd_日.format(new Date(model.getPostTime() * 1000L)));
        // Adding an empty string passes text; a bare number would go to the setText overload that
        // takes a resource id.
        viewHolder.floor.setText(model.getFloor() + "");

        // 不能此处不能使用可重用的view啊!
        viewHolder.content.removeAllViews();
        // The views come back in the order of the HTML. They are restyled here and appended in
        // that order into the content layout, which was just emptied.
        List<View> contentViews = StringUtils.generateViewByHtml(mContext, model.getPostContent());
        // 把view中的每一项按xml的属性填充内容
        for (View view : contentViews) {
            // Text that is empty after trimming is set to GONE and never added to the layout.
            if (view instanceof TextView) {
                if (((TextView) view).getText().toString().trim().equals("")) {
                    view.setVisibility(View.GONE);
                } else {
                    ((TextView) view).setScrollContainer(false);
                    ((TextView) view).setTextSize(17);
                    ((TextView) view).setPadding(10, 0, 10, 0);
                    ((TextView) view).setLineSpacing(8, 1);
                    ((TextView) view).setTextColor(mContext.getResources().getColor(R.color.black));
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.height = LayoutParams.WRAP_CONTENT;
                    params.width = LayoutParams.WRAP_CONTENT;
                    params.bottomMargin = 0;
                    ((TextView) view).setLayoutParams(params);
                    viewHolder.content.addView(view);
                }
            }
            // Each image view carries its source URL as its tag, which must be non-null here. The
            // list loads the URL from getMidelImageUrl, while the full-screen viewer gets the raw
            // tag value.
            if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                params.height = LayoutParams.WRAP_CONTENT;
                params.width = LayoutParams.WRAP_CONTENT;
                params.bottomMargin = 0;
                imageView.setLayoutParams(params);
                viewHolder.content.addView(imageView);

                BitmapUtils.BitmapLoaderForBBS(StringUtils.getMidelImageUrl(imageView.getTag().toString()), R.drawable.defaultpic, imageView,
                        mContext);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageShow.class);
                        intent.putExtra("imgSrc", imageView.getTag().toString());
                        mContext.startActivity(intent);

                    }
                });
            }

        }
        // The divider is hidden on every row.
        viewHolder.divider.setVisibility(View.GONE);

        if (!SessionModel.getSessionModel().getData().getIsLogin()) {
            viewHolder.bottom.setVisibility(View.GONE);
        } else {
            viewHolder.bottom.setVisibility(View.VISIBLE);
            // For the viewer's own post, floor 1 shows edit only and floor 5 shows edit and
            // delete; any other author's post shows neither.
            if (model.getAuthorID() == SessionModel.getSessionModel().getData().getUser().getUserID()) {
                viewHolder.edit.setVisibility(View.VISIBLE);
                viewHolder.post.setVisibility(View.GONE);
                if (model.getFloor() == 1) {
                    viewHolder.delete.setVisibility(View.GONE);
                } else {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.edit.setVisibility(View.GONE);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.post.setVisibility(View.VISIBLE);
            }
            // The floor check comes first, so topic is read only for floor 1 rows.
            if (model.getFloor() == 1 && !topic.getEvent()) {
                viewHolder.grade.setVisibility(View.VISIBLE);
            } else {
                viewHolder.grade.setVisibility(View.GONE);
            }
        }

        // 加评分
        viewHolder.grade.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断一下用户的ID和话题发布人的ID是否相同，不能对自己的话题作好评

                if (SessionModel.getSessionModel().getData().getUser().getUserID() == topic.getAuthorID()) {
                    CommonUtils.ToastMsg(mContext, "您不能对自己发布的话题作好评。");
                } else {
                    // Requires setDialogListener to have been called before the first tap.
                    dialogListerner.showCreditDialog();
                }
            }
        });

        // 引用
        viewHolder.quote.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogListerner.showQuote(position, model);
            }
        });

        // 修改
        viewHolder.edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogListerner.showEdit(position, model);
            }
        });

        // 删除
        viewHolder.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListerner.showDeleteDialog(position, model);
            }
        });

        viewHolder.post.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toEditIntent = new Intent(mContext, TopicEditDialog.class);
                // The extra keys must match what TopicEditDialog reads, including their mixed
                // case.
                toEditIntent.putExtra("POSt", model);
                toEditIntent.putExtra("TOPIc", topic);
                toEditIntent.putExtra("dialogtype", 3);
                mContext.startActivity(toEditIntent);
            }
        });
        // This runs after the branches above, so the reply button ends hidden on every row.
        viewHolder.post.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Subtracts the given time in milliseconds from now. For example, 7,500,000 ms is 7500 s,
     * which falls in the hour branch and gives 2小时前 after integer division. Times of a day or more
     * use StringUtils.getDate2LongTime, and a time in the future gives a negative count in the
     * seconds branch.
     */
    private String formatFriendlyDate(long milliseonds) {
        long duration = Calendar.getInstance().getTime().getTime() - milliseonds;
        String friendlyInfo = "";
        long second = duration / 1000;
        if (second < 60) {
            friendlyInfo = second + "秒前";
        } else if (second < 60 * 60) {
            // The long division already truncates, so Math.round leaves the value as it is.
            long n = Math.round(second / 60L);
            friendlyInfo = n + "分钟前";
        } else if (second < 60 * 60 * 24) {
            long n = Math.round(second / (60 * 60L));
            friendlyInfo = n + "小时前";
        } else {
            friendlyInfo = StringUtils.getDate2LongTime(milliseonds);
        }
        return friendlyInfo;
    }

    private static class ViewHolder {
        public LinearLayout content;
        public ImageView face;
        public ImageView divider;
        public TextView name;
        public TextView date;
        public TextView floor;
        // 底部bar栏中隐藏的按钮和layout
        public LinearLayout bottom;
        public RelativeLayout grade;
        public RelativeLayout quote;
        public RelativeLayout edit;
        public RelativeLayout delete;
        public RelativeLayout post;

    }

    /**
     * Each callback that takes a position receives the row index and post captured when the row
     * was last bound.
     */
    public interface DiaglogListener {
        public void showDeleteDialog(int position, Post post);

        public void showCreditDialog();

        public void showQuote(int position, Post post);

        public void showEdit(int position, Post post);
    }
}
