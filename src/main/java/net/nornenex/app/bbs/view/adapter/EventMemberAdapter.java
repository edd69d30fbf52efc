/*
 * Turns a list of Member records into event-member rows, each showing avatar, name, join date,
 * role label, gender icon and signature. addAllDatas appends, setAllDatas refills in place and
 * setDatas adopts the caller's list; none of them calls notifyDataSetChanged, so the caller does
 * that. Rows are recycled through a ViewHolder kept as the view tag, and tapping the avatar opens
 * UserInfoActivity with a "userID" extra.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.result.data.Member;
import net.nornenex.app.bbs.view.activity.UserInfoActivity;
import net.nornenex.app.core.utils.BitmapUtils;
import net.nornenex.app.core.utils.StringUtils;

public class EventMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<Member> datas = new ArrayList<Member>();
    private static ViewHolder viewHolder;

    /**
     * Indexed directly by Member.getRole(), so a role must lie in 0..9; roles 7 and 8 give an
     * empty label, and role 9 is overridden below when its auth flags match.
     */
    private static final String[] roleNameStrings = new String[] {
            "未确认", "发起人", "协作", "财务", "成员", "留守",
            "未知" ,"","","未确认"

    };


    public EventMemberAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllDatas(List<Member> datas){
        this.datas.addAll(datas);
    }

    public void setAllDatas(List<Member> datas){
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public List<Member> getDatas() {
        return datas;
    }

    public void setDatas(List<Member> datas) {

        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Member model = datas.get(position);
        // A null convertView means nothing to recycle: inflate a row, look up its six child views
        // once and keep the holder as the tag; a recycled row returns it from getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.event_member_item, null);

            viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.role=(TextView) convertView.findViewById(R.id.role);
            viewHolder.description=(TextView) convertView.findViewById(R.id.description);
            viewHolder.gender=(ImageView) convertView.findViewById(R.id.gender);
            viewHolder.date=(TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BitmapUtils.BitmapLoader(StringUtils.getMidelImageUrl(model.getFace()), R.drawable.user_icon, viewHolder.face);
        final int userID=model.getUserID();
        // A new listener is set on every bind, so a recycled row opens the profile of the member
        // it now shows.
        viewHolder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toUserInfo = new Intent(mContext, UserInfoActivity.class);
                toUserInfo.putExtra("userID", userID);
                mContext.startActivity(toUserInfo);
            }
        });

        viewHolder.name.setText(model.getUserName());
        // The join date is seconds scaled to milliseconds in long arithmetic and formatted in the
        // default time zone; for example 86400 becomes 86400000 ms, shown as 1970 年 01 月 02 日 in
        // UTC.
        SimpleDateFormat sdf=new SimpleDateFormat( "yyyy 年 MM 月 dd 日" );

        // 加入时间以秒为单位
        viewHolder.date.setText(sdf.format(new  Date ( (long)model.getJoinDate() *  1000L)));
        // 角色为9且领队已确认、成员未确认时显示为已邀请
        if(model.getRole() == 9 && model.getLeaderAuthed() && !model.getMemberAuthed())
            viewHolder.role.setText("已邀请");
        else
            viewHolder.role.setText(roleNameStrings[model.getRole()]);

        // The icon shows only for a sex of male or female in any letter case; for example "Female"
        // selects R.drawable.woman. Null, empty or other values use INVISIBLE, which keeps the
        // icon's space in the layout.
        if (model.getSex() != null && !model.getSex().equals("") && ("male".equals(model.getSex().toLowerCase().trim())
                || "female".equals(model.getSex().toLowerCase().trim()))) {
            viewHolder.gender.setVisibility(View.VISIBLE);
            viewHolder.gender.setBackgroundResource(model.getSex().toLowerCase().equals("male") ? R.drawable.man : R.drawable.woman);
        } else {
            viewHolder.gender.setVisibility(View.INVISIBLE);
        }

        viewHolder.description.setText(model.getSignature());
        return convertView;
    }
    private static class ViewHolder {
        private ImageView face;
        private TextView name, role,date,description;
        private ImageView  gender;
    }

}
