package kd.tmc.fbp.common.constant;

import kd.bos.db.DBRoute;

/**
 * Database routes of the module.
 */
public class DBRouteConst {
	/** The route of the treasury module's own tables. */
	public static final DBRoute TMC = new DBRoute("tmc");
}
