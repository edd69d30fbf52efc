/*
 * Feeds an ExpandableListView with four fixed sections of boards: groups at position 0, subjects
 * at 1, forums at 2 and cities at 3. setAllData or setData sorts incoming boards by getBoardType()
 * into one list per section and recomputes the empty flags; getChildrenCount, getChild,
 * getGroupView and getChildView all map a group position to the same list. The group and subject
 * sections show a single placeholder row when empty, its text chosen from the loading flags and,
 * for groups, the login state in SessionModel. Toggling a row's checkbox is forwarded to the
 * registered BoardOnCheckedChangeListener together with that row's Board.
 */
package net.nornenex.app.bbs.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.core.utils.StringUtils;

public class ForumListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * allData holds every board last handed in; the four lists below are the per-section buckets
     * the views actually read.
     */
    private List<Board> allData = new ArrayList<Board>();
    private List<Board> groupData = new ArrayList<Board>();
    private List<Board> subjectData = new ArrayList<Board>();
    private List<Board> forumData = new ArrayList<Board>();
    private List<Board> cityData = new ArrayList<Board>();

    /**
     * When true, the matching section reports one placeholder child instead of its list size;
     * setAllData and setData recompute them from the bucket sizes, and the setters can override
     * them.
     */
    private boolean isNoGroupData = false, isNoSubjectData = false;
    /**
     * Only read while the matching no-data flag is true, to pick the loading text for the
     * placeholder row.
     */
    private boolean isLoadingGroup = false, isLoadingSubject = false; //是否在加载圈子/专题

    /**
     * Holders are static fields reassigned on every bind; each serves only as a working variable
     * within the current getGroupView or getChildView call.
     */
    private static ChildNormalViewHolder childNormalViewHolder;
    private static ChildForumViewHolder childForumViewHolder;
    private static ChildCityViewHolder cityViewHolder;
    private static GroupViewHolder groupViewHolder;

    private BoardOnCheckedChangeListener onCheckedChangeListener;

    /**
     * Returns the listener typed as the plain two-argument interface; the adapter itself only
     * calls the three-argument method.
     */
    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    /**
     * Receives every checkbox toggle in the group, subject and forum sections; with none set, a
     * toggle changes only the checkbox.
     */
    public void setOnCheckedChangeListener(BoardOnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public ForumListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isNoGroupData() {
        return isNoGroupData;
    }

    public void setNoSubjectData(boolean isNoSubjectData) {
        this.isNoSubjectData = isNoSubjectData;
    }

    public void setLoadingSubject(boolean isLoadingSubject) {
        this.isLoadingSubject = isLoadingSubject;
    }

    public void setNoGroupData(boolean isNoGroupData) {
        this.isNoGroupData = isNoGroupData;
    }

    public boolean isNoSubjectData() {
        return isNoSubjectData;
    }

    /**
     * Empties every list but leaves the no-data and loading flags as they were, so if
     * isNoGroupData is false the group section then reports zero children until data is set again.
     */
    public void clearAllData() {
        allData.clear();
        groupData.clear();
        subjectData.clear();
        forumData.clear();
        cityData.clear();

    }

    public void setLoadingGroup(boolean isLoadingGroup) {
        this.isLoadingGroup = isLoadingGroup;
    }

    public List<Board> getAllData() {
        return allData;
    }

    /**
     * Replaces everything: allData keeps the argument's order, the buckets are rebuilt from
     * scratch, and a board whose type matches none of the four cases is kept only in allData.
     */
    public void setAllData(List<Board> allData) {
        this.allData.clear();
        this.allData.addAll(allData);
        groupData.clear();;
        subjectData.clear();;
        forumData.clear();;
        cityData.clear();;
        for (Board board : allData) {
            switch (board.getBoardType()) {
                case GROUP:
                    groupData.add(board);
                    break;
                case SUBJECT:
                    subjectData.add(board);
                    break;
                case FORUM:
                    forumData.add(board);
                    break;
                case CITY:
                    cityData.add(board);
                    break;
            }
        }
        // For example, input with no GROUP boards sets isNoGroupData, so section 0 shows one
        // placeholder row.
        isNoGroupData = groupData.size()<1;
        isNoSubjectData = subjectData.size()<1;
    }

    /**
     * Appends rather than replaces: new boards join the existing buckets, then allData is rebuilt
     * in section order. With groupData [A] and input [F1 as FORUM, G2 as GROUP], the result is
     * groupData [A, G2], forumData [F1] and allData [A, G2, F1]. Boards of any other type are left
     * out of allData.
     */
    public void setData(List<Board> data) {

        for (Board board : data) {
            switch (board.getBoardType()) {
                case GROUP:
                    groupData.add(board);
                    break;
                case SUBJECT:
                    subjectData.add(board);
                    break;
                case FORUM:
                    forumData.add(board);
                    break;
                case CITY:
                    cityData.add(board);
                    break;
            }
        }
        isNoGroupData = groupData.size()<1;
        isNoSubjectData = subjectData.size()<1;

        allData.clear();
        allData.addAll(groupData);
        allData.addAll(subjectData);
        allData.addAll(forumData);
        allData.addAll(cityData);
    }

    public List<Board> getGroupData() {
        return groupData;
    }

    /**
     * Appends to the bucket despite the name, and leaves allData and the no-data flags untouched,
     * so isNoGroupData must be updated separately before the section shows these boards.
     */
    public void setGroupData(List<Board> groupData) {
        this.groupData.addAll(groupData);
    }

    public List<Board> getSubjectData() {
        return subjectData;
    }

    /**
     * Same append-only behaviour as setGroupData; the subject placeholder stays while
     * isNoSubjectData is set.
     */
    public void setSubjectData(List<Board> subjectData) {
        this.subjectData.addAll(subjectData);
    }

    public List<Board> getForumData() {
        return forumData;
    }

    public void setForumData(List<Board> forumData) {
        this.forumData.addAll(forumData);
    }

    public List<Board> getCityData() {
        return cityData;
    }

    public void setCityData(List<Board> cityData) {
        this.cityData.addAll(cityData);
    }

    /**
     * 收藏复选框状态变化时，附带对应版块的回调
     */
    public static interface BoardOnCheckedChangeListener extends OnCheckedChangeListener {
        /**
         * 被触发的回调
         * @param buttonView
         * @param isChecked
         * @param currentBoard
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, Board currentBoard);
    }

    /**
     * Always four sections; positions 0 to 3 must stay in step with the switch statements in
     * getChildrenCount, getChild, getGroupView and getChildView.
     */
    @Override
    public int getGroupCount() {
        return 4;
    }

    /**
     * Sections 0 and 1 return 1 while their no-data flag is set, whatever the list holds, so the
     * placeholder row gets rendered. Sections 2 and 3 have no placeholder and return 0 when empty,
     * and a position outside 0..3 also yields 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childSize = 0;
        switch (groupPosition) {
            case 0:
                childSize = (isNoGroupData ? 1 : groupData.size());
                break;

            case 1:
                childSize = (isNoSubjectData ? 1 : subjectData.size());
                break;

            case 2:
                childSize = forumData.size();
                break;

            case 3:
                childSize = cityData.size();
                break;
        }
        return childSize;
    }

    /**
     * Sections carry no model object; their labels and icons are fixed in getGroupView.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Looks up the bucket for the section. The placeholder row of an empty group or subject
     * section has no Board behind it, so check isNoGroupData or isNoSubjectData before asking for
     * it. Section positions outside 0..3 return null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object returnedObj = null;
        switch (groupPosition) {
            case 0:
                returnedObj = groupData.get(childPosition);
                break;

            case 1:
                returnedObj = subjectData.get(childPosition);
                break;

            case 2:
                returnedObj = forumData.get(childPosition);
                break;

            case 3:
                returnedObj = cityData.get(childPosition);
                break;
        }
        return returnedObj;
    }

    /**
     * Every group and child id is 0 and hasStableIds is false, so ids carry no row identity.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The holder is stored with the layout id as tag key, the same keyed-tag scheme the child
        // rows use.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_group_item, null);
            groupViewHolder.forumImg = (ImageView) convertView.findViewById(R.id.forum_img);
            groupViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            groupViewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(R.layout.forum_list_group_item, groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag(R.layout.forum_list_group_item);
        }
        // The icon and title come purely from the position, in the same order as the buckets.
        switch (groupPosition) {
            case 0:
                groupViewHolder.forumImg.setBackgroundResource(R.drawable.circle_ico);
                groupViewHolder.name.setText("我的圈子");
                break;
            case 1:
                groupViewHolder.forumImg.setBackgroundResource(R.drawable.subject_ico);
                groupViewHolder.name.setText("专题");
                break;
            case 2:
                groupViewHolder.forumImg.setBackgroundResource(R.drawable.forum_ico);
                groupViewHolder.name.setText("版块");
                break;
            case 3:
                groupViewHolder.forumImg.setBackgroundResource(R.drawable.city_ico);
                groupViewHolder.name.setText("城市");
                break;
        }
        // Collapsed sections show arrow_pull_down and expanded ones arrow_normal.
        groupViewHolder.arrow.setBackgroundResource(!isExpanded ? R.drawable.arrow_pull_down : R.drawable.arrow_normal);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list may hand back a row inflated for another section. Each layout stores its holder
        // under its own layout id, so getTag returns null for a foreign layout and the branch
        // inflates a fresh row instead of casting the wrong holder.
        switch (groupPosition) {
            case 0:
                if (convertView == null) {
                    childNormalViewHolder = new ChildNormalViewHolder();

                    convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_normal, null);
                    childNormalViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    childNormalViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                    convertView.setTag(R.layout.forum_list_child_item_normal, childNormalViewHolder);
                } else {
                    childNormalViewHolder = (ChildNormalViewHolder) convertView.getTag(R.layout.forum_list_child_item_normal);
                    if (childNormalViewHolder == null) {
                        childNormalViewHolder = new ChildNormalViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_normal, null);
                        childNormalViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        childNormalViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                        convertView.setTag(R.layout.forum_list_child_item_normal, childNormalViewHolder);
                    }
                }

                // Not being logged in takes precedence over the loading flag. A logged-in user
                // sees the loading message while isLoadingGroup is true and the no-groups message
                // otherwise. The checkbox is hidden because there is no Board to store.
                if (isNoGroupData) {
                    childNormalViewHolder.title.setText(SessionModel.getSessionModel().getData().getIsLogin() ? isLoadingGroup ? "正在加载圈子信息..." : "还没有加入任何圈子" : "您尚未登录");
                    childNormalViewHolder.stored.setVisibility(View.GONE);
                } else {
                    final Board group = groupData.get(childPosition);
                    // Visibility is reset because this row may earlier have been a placeholder
                    // with its checkbox gone.
                    childNormalViewHolder.stored.setVisibility(View.VISIBLE);
                    childNormalViewHolder.title.setText(group.getBoardName());
                    // The old listener is removed before setChecked, so restoring the stored state
                    // on a recycled row does not fire the callback for the previous board.
                    childNormalViewHolder.stored.setOnCheckedChangeListener(null);
                    childNormalViewHolder.stored.setChecked(group.getIsStored());
                    // group is captured per bind, so the callback reports the board currently
                    // shown in this row.
                    childNormalViewHolder.stored.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (onCheckedChangeListener != null) {
                                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked, group);
                            }
                        }
                    });
                }
                break;

            case 1:
                if (convertView == null) {
                    childNormalViewHolder = new ChildNormalViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_normal, null);
                    childNormalViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    childNormalViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                    convertView.setTag(R.layout.forum_list_child_item_normal, childNormalViewHolder);
                } else {
                    childNormalViewHolder = (ChildNormalViewHolder) convertView.getTag(R.layout.forum_list_child_item_normal);
                    if (childNormalViewHolder == null) {
                        childNormalViewHolder = new ChildNormalViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_normal, null);
                        childNormalViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        childNormalViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                        convertView.setTag(R.layout.forum_list_child_item_normal, childNormalViewHolder);
                    }
                }
                if (isNoSubjectData) {
                    // The subject placeholder ignores login state and only switches on
                    // isLoadingSubject.
                    childNormalViewHolder.title.setText(isLoadingSubject?"正在加载专题信息...":"未获取到专题列表");
                    childNormalViewHolder.stored.setVisibility(View.GONE);
                } else {
                    final Board subject = subjectData.get(childPosition);
                    childNormalViewHolder.title.setText(subject.getBoardName());
                    childNormalViewHolder.stored.setVisibility(View.VISIBLE);
                    childNormalViewHolder.stored.setOnCheckedChangeListener(null);
                    childNormalViewHolder.stored.setChecked(subject.getIsStored());
                    childNormalViewHolder.stored.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (onCheckedChangeListener != null) {
                                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked, subject);
                            }
                        }
                    });
                }

                break;

            case 2:
                // Forum rows have no placeholder, so the bucket is indexed before the view is
                // prepared, and childPosition must be inside forumData.
                final Board forum = forumData.get(childPosition);
                if (convertView == null) {
                    childForumViewHolder = new ChildForumViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_forum, null);
                    childForumViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    childForumViewHolder.descrpition = (TextView) convertView.findViewById(R.id.description);
                    childForumViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                    convertView.setTag(R.layout.forum_list_child_item_forum, childForumViewHolder);
                } else {
                    childForumViewHolder = (ChildForumViewHolder) convertView.getTag(R.layout.forum_list_child_item_forum);
                    if (childForumViewHolder == null) {
                        childForumViewHolder = new ChildForumViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_forum, null);
                        childForumViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        childForumViewHolder.descrpition = (TextView) convertView.findViewById(R.id.description);
                        childForumViewHolder.stored = (CheckBox) convertView.findViewById(R.id.checked);
                        convertView.setTag(R.layout.forum_list_child_item_forum, childForumViewHolder);
                    }
                }

                childForumViewHolder.title.setText(forum.getBoardName());
                childForumViewHolder.descrpition.setText(forum.getDescription());
                // Uses the same detach, set, reattach order as the group rows, forwarding forum to
                // the external listener.
                childForumViewHolder.stored.setOnCheckedChangeListener(null);
                childForumViewHolder.stored.setChecked(forum.getIsStored());
                childForumViewHolder.stored.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged(buttonView, isChecked, forum);
                        }
                    }
                });
                break;

            case 3:
                // City rows carry no checkbox and so never reach the listener; their names pass
                // through StringUtils.toDBC before display.
                Board city = cityData.get(childPosition);
                if (convertView == null) {
                    cityViewHolder = new ChildCityViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_city, null);
                    cityViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(R.layout.forum_list_child_item_city, cityViewHolder);
                } else {
                    cityViewHolder = (ChildCityViewHolder) convertView.getTag(R.layout.forum_list_child_item_city);
                    if (cityViewHolder == null) {
                        cityViewHolder = new ChildCityViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_list_child_item_city, null);
                        cityViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(R.layout.forum_list_child_item_city, cityViewHolder);
                    }
                }
                cityViewHolder.title.setText(StringUtils.toDBC(city.getBoardName()));
                break;
        }

        return convertView;

    }

    /**
     * Every child reports itself selectable, placeholder rows included, so a click on a
     * placeholder also reaches the click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by the group and subject sections, which both inflate forum_list_child_item_normal,
     * so a row from one can be reused by the other.
     */
    private static class ChildNormalViewHolder {
        private TextView title;
        private CheckBox stored;
    }

    /**
     * Forum rows add a description line to the title and checkbox of the normal layout.
     */
    private static class ChildForumViewHolder {
        private TextView title;
        private TextView descrpition;

        private CheckBox stored;
    }

    private static class ChildCityViewHolder {
        private TextView title;
    }

    private static class GroupViewHolder {
        private ImageView forumImg, arrow;
        private TextView name;
        private CheckBox stored;
    }

}
