/*
 * Stand-in of the host platform's bill tracker service, read from botp_billtracker. Its rows name no
 * source entity, so a bill is found by its id alone.
 */
package kd.bos.servicehelper.botp;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BFTrackerServiceHelper {
	/** Each given bill id that has downstream bills, with the ids of those bills. */
	public static Map<Long, List<Long>> findDirtTargetBills(String entityNumber, Long[] billIds) {
		return QueryServiceHelper.query("botp_billtracker", "sbillid,tbillid", new QFilter("sbillid", QCP.in, billIds).toArray())
				.stream().collect(Collectors.groupingBy(row -> row.getLong("sbillid"),
						Collectors.mapping(row -> row.getLong("tbillid"), Collectors.toList())));
	}
}
