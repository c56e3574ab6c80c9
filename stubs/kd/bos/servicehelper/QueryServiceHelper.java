/*
 * Stand-in of the host platform's query service: a select on the table of the entity's own name.
 * Each field is "property" or "property alias", and its value is read by the alias, else the property.
 */
package kd.bos.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		List<String> columns = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (String field : selectFields.split(",")) {
			String[] parts = field.trim().split("\\s+");
			columns.add(parts[0].replace('.', '_'));
			names.add(parts[parts.length - 1]);
		}
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("select ").append(String.join(",", columns)).append(" from ").append(entityName);
		for (int i = 0; i < filters.length; i++) {
			sql.append(i == 0 ? " where " : " and ").append(filters[i].toSql(params));
		}
		try (PreparedStatement statement = DB.connection().prepareStatement(sql.toString())) {
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			DynamicObjectCollection rows = new DynamicObjectCollection();
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					DynamicObject row = new DynamicObject();
					for (int i = 0; i < names.size(); i++) {
						row.set(names.get(i), resultSet.getObject(i + 1));
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
