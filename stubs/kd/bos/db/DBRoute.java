/* Stand-in of the host platform's database route; every route leads to the one stand-in database. */
package kd.bos.db;

public class DBRoute {
	private final String routeKey;

	public DBRoute(String routeKey) {
		this.routeKey = routeKey;
	}
}
