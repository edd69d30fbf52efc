/*
 * Exposes the inherited BaseDAO operations for Weibo SDK Status records in the shared BBS
 * database, adding nothing.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;

import com.weibo.sdk.android.model.Status;

import net.nornenex.app.core.service.dao.BaseDAO;

public class WeiboStatusesDAO extends BaseDAO<Status>{

	public WeiboStatusesDAO(Context context) {
		super(new BBSDBHelper(context));
	}
}
