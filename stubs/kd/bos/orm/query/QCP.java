/* Stand-in of the host platform's compare operators of a query filter. */
package kd.bos.orm.query;

public class QCP {
	public static final String equals = "=";
	public static final String in = "in";
}
