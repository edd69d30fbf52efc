/*
 * Caches EventReport rows keyed by eventID and an int reportType. Deletes and lists each come with
 * three filters: by the pair, by event alone or by type alone, and the int arguments are bound as
 * their decimal text. Each delete opens the shared database, runs one DELETE and ignores any
 * exception, so callers cannot tell a failed delete from one that matched nothing.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.nornenex.app.bbs.model.result.data.EventReport;
import net.nornenex.app.core.service.dao.BaseDAO;

public class ReportDAO extends BaseDAO<EventReport> {

	public ReportDAO(Context context) {
		super(new BBSDBHelper(context));
	}

	/**
	 * Narrowest delete: reports of other types for the same event stay.
	 */
	public void deleteByeventID_reportType(int eventID,int reportType) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "eventID = ? and reportType = ?",
					new String[] { String.valueOf(eventID),String.valueOf(reportType) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Clears every report type for the event in one statement.
	 */
	public void deleteByeventID(int eventID) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "eventID = ?",
					new String[] { String.valueOf(eventID) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Removes this report type across every event.
	 */
	public void deleteByreportType(int reportType) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(getTableName(), "reportType = ?",
					new String[] { String.valueOf(reportType) });
			db.close();
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Reports of one type for one event; for example, eventID 7 and reportType 2 bind the
	 * arguments "7" and "2".
	 */
	public List<EventReport> getReportListByeventID_reportType(int eventID,int reportType) {
		return find(null, "eventID = ? and reportType = ?",
				new String[] { String.valueOf(eventID),String.valueOf(reportType) }, null, null, null, null);
	}
	
	public List<EventReport> getReportListByeventID(int eventID) {
		return find(null, "eventID = ?",
				new String[] { String.valueOf(eventID) }, null, null, null, null);
	}
	
	public List<EventReport> getReportListByreportType(int reportType) {
		return find(null, "reportType = ?",
				new String[] { String.valueOf(reportType) }, null, null, null, null);
	}

}
