/*
 * Un-audits bills through PluginRunner.unAudit on seeded fee-bill rows and checks the errors of
 * each bill, listed in the order of the ids given. The last cfm_feebill column ties a fee bill to
 * the bill being un-audited.
 */
package kd.tmc.fbp.business.validate.feedetail;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.tmc.fbp.DatabaseTestBase;
import kd.tmc.fbp.example.PluginRunner;

public class FeeDetailUnAuditValidatorTest extends DatabaseTestBase {
	private static final String HAS_DOWNSTREAM = "费用单据“%s”已做后续业务操作，请先处理。";
	private static final String LINKED = "该单据已被费用单据“%s”关联，请先解除关联。";

	private static List<List<String>> unAudit(long... billIds) {
		return PluginRunner.unAudit(new FeeDetailUnAuditValidator(), billIds);
	}

	@Test
	public void oneErrorPerFeeBillWithDownstreamBills() throws Exception {
		insert("cfm_feebill", 401, "C", "manual", "FB-401", "done", 301);
		insert("cfm_feebill", 402, "C", "manual", "FB-402", "done", 301);
		insert("cfm_feebill", 404, "C", "manual", "FB-404", "done", 303);
		insert("botp_billtracker", 401, 8001, 1);
		insert("botp_billtracker", 402, 8002, 1);

		List<List<String>> errors = unAudit(301, 303);

		// Both fee bills of bill 301 have tracker rows, so 301 gets one error for each, sorted so
		// the check does not depend on their order. Fee bill 404 has no tracker row, so 303
		// passes.
		assertEquals(asList(String.format(HAS_DOWNSTREAM, "FB-401"), String.format(HAS_DOWNSTREAM, "FB-402")),
				errors.get(0).stream().sorted().collect(Collectors.toList()));
		assertEquals(emptyList(), errors.get(1));
	}

	@Test
	public void feeBillNotLinkGeneratedWithEmptySourceStatusBlocks() throws Exception {
		insert("cfm_feebill", 402, "C", "manual", "FB-402", null, 301);
		// Fee bill 402 appears twice, once with a null status, yet bill 301 gets just one link
		// error. Fee bill 405 is link-generated, so its null status does not block 302.
		insert("cfm_feebill", 402, "C", "manual", "FB-402", "done", 301);
		insert("cfm_feebill", 405, "C", "linkgen", "FB-405", null, 302);

		List<List<String>> errors = unAudit(301, 302);

		assertEquals(asList(String.format(LINKED, "FB-402")), errors.get(0));
		assertEquals(emptyList(), errors.get(1));
	}

	@Test
	public void linkGeneratedFeeBillWithVoucherBlocks() throws Exception {
		insert("cfm_feebill", 403, "C", "linkgen", "FB-403", "done", 302);
		insert("cfm_feebill", 406, "C", "linkgen", "FB-406", "done", 303);
		// A row here blocks only when it names cfm_feebill: 403's row does, while 406's names
		// cas_paybill and leaves 303 passing.
		insert("ai_daptracker", 403, "cfm_feebill");
		insert("ai_daptracker", 406, "cas_paybill");

		List<List<String>> errors = unAudit(302, 303);

		assertEquals(asList(String.format(HAS_DOWNSTREAM, "FB-403")), errors.get(0));
		assertEquals(emptyList(), errors.get(1));
	}
}
