/*
 * Caches Post rows per topic. Deletes go by topicID or postID; reads go by the myUserID column, by
 * topic, by topic sorted by floor, or fetch the one post of a topic that sorts first by
 * refreshTime. Every delete swallows exceptions, so a failed delete leaves the rows in place
 * without telling the caller.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Post;
import net.nornenex.app.core.service.dao.BaseDAO;

public class PostDAO extends BaseDAO<Post> {

	public PostDAO(Context context) {
		super(new BBSDBHelper(context));
	}
	
	public void deleteByTopicID(int topicID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "topicID = ?",
					new String[] { String.valueOf(topicID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void deleteByUserID_TopicID(int userID,int topicID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "topicID = ?",
					new String[] { String.valueOf(topicID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void deleteByUserID_PostID(int userID,int postID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "postID = ?",
					new String[] { String.valueOf(postID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Post> getPostListByUserID(int myUserID) {
		return find(null, "myUserID = ?",
				new String[] { String.valueOf(myUserID) }, null, null, null, null);
	}
	
	public List<Post> getPostListByTopicID(int topicID) {
		return find(null, "topicID = ?",
				new String[] { String.valueOf(topicID) }, null, null, null, null);
	}
	
	public List<Post> getPostListByUserID_TopicID(int userID,int topicID) {
		return find(null, " topicID = ?",
				new String[] { String.valueOf(topicID) }, null, null, "floor", null);
	}
	/**
	 * Orders by refreshTime ascending and asks find for one row, so the result is the topic's post
	 * with the smallest refreshTime, or null when the topic has none. For example, refresh times
	 * 300, 100 and 200 give the post with 100.
	 */
	public Post getPostOrderByRefreshtime(int topicID) {
		Post post=null;
		List<Post> list= find(null, "topicID = ?",
				new String[] { String.valueOf(topicID) }, null, null, "refreshTime", "1");
		if (list!=null&&list.size()>0) {
			post=list.get(0);
		}
		return post;
	}

}
