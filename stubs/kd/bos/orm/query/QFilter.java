/*
 * Stand-in of the host platform's query filter: a property, a compare operator and a value, joined by
 * "and" with further filters. An entry property "entry.x" is the column entry_x.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {
	private final String property;
	private final String compare;
	private final Object value;
	private final List<QFilter> ands = new ArrayList<>();

	public QFilter(String property, String compare, Object value) {
		this.property = property;
		this.compare = compare;
		this.value = value;
	}

	public QFilter and(String property, String compare, Object value) {
		ands.add(new QFilter(property, compare, value));
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	/** The SQL condition of this filter and its "and"s, its values added to params in order. */
	public String toSql(List<Object> params) {
		String column = property.replace('.', '_');
		StringBuilder sql = new StringBuilder();
		if (QCP.in.equals(compare)) {
			Collection<?> values = value instanceof Collection ? (Collection<?>) value
					: value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
			sql.append(values.isEmpty() ? "1=0" : column + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
			params.addAll(values);
		} else {
			sql.append(column).append(' ').append(compare).append(" ?");
			params.add(value);
		}
		for (QFilter and : ands) {
			sql.append(" and ").append(and.toSql(params));
		}
		return sql.toString();
	}
}
