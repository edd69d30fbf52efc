/*
 * Manages Member rows that link a userID to an eventID. Deletes and lookups come in three forms:
 * by user, by event, or by the pair. Every delete opens the shared database, runs one DELETE and
 * swallows any exception.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.Member;
import net.nornenex.app.core.service.dao.BaseDAO;

public class MemberDAO extends BaseDAO<Member> {

	public MemberDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * Removes only the link between this user and this event, leaving the user's other events and
	 * the event's other members in place.
	 */
	public void deleteByUserID_eventID(int userID,int eventID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "userID = ? and eventID = ?",
					new String[] { String.valueOf(userID),String.valueOf(eventID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void deleteByUserID(int userID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "userID = ? ",
					new String[] { String.valueOf(userID)});
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	public void deleteByEventID(int eventID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "eventID = ? ",
					new String[] { String.valueOf(eventID)});
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns, in one query, the same rows the pair lookup would give for each of the user's
	 * events.
	 */
	public List<Member> getEventListByUserID(int userID) {
		return find(null, "userID = ?",
				new String[] { String.valueOf(userID) }, null, null, null, null);
	}
	
	public List<Member> getMemberListByeventID(int eventID) {
		return find(null, "eventID = ?",
				new String[] { String.valueOf(eventID) }, null, null, null, null);
	}
	
	/**
	 * An empty result means the user has no row for this event in the local table.
	 */
	public List<Member> getMemberListByUserID_eventID(int userID,int eventId) {
		return find(null, "userID = ? and eventID = ?",
				new String[] { String.valueOf(userID),String.valueOf(eventId) }, null, null, null, null);
	}

}
