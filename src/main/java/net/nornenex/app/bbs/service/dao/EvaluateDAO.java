/*
 * Gives EvaluateForDB records the inherited BaseDAO operations over the shared BBS database,
 * adding no queries.
 */
package net.nornenex.app.bbs.service.dao;

import android.content.Context;

import net.nornenex.app.bbs.model.result.data.EvaluateForDB;
import net.nornenex.app.core.service.dao.BaseDAO;

public class EvaluateDAO extends BaseDAO<EvaluateForDB> {

	public EvaluateDAO(Context context) {
		super(new BBSDBHelper(context));
	}


}
