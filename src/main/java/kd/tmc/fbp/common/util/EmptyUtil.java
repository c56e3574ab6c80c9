package kd.tmc.fbp.common.util;

import java.util.Collection;

/**
 * Emptiness checks: null, an empty string and an empty collection are empty.
 */
public class EmptyUtil {
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		return value instanceof Collection && ((Collection<?>) value).isEmpty();
	}

	public static boolean isNoEmpty(Object value) {
		return !isEmpty(value);
	}
}
