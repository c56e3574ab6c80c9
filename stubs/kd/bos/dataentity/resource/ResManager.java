/* Stand-in of the host platform's resource manager: gives the text itself, formatted with any args. */
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String key, String project, Object... args) {
		return args.length == 0 ? text : String.format(text, args);
	}
}
