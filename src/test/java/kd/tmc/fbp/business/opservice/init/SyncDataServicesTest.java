/*
 * Checks three history-data upgrade services against seeded rows. Each test inserts bill rows,
 * upstream-bill rows and botp_billtracker rows, runs the service's syncData, checks the counts and
 * message of the returned SyncDataResult, then reads the written link column back by bill id.
 * DatabaseTestBase empties the tables before each test, so no rows carry over between tests.
 */
package kd.tmc.fbp.business.opservice.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.tmc.fbp.DatabaseTestBase;
import kd.tmc.fbp.common.init.SyncDataResult;

public class SyncDataServicesTest extends DatabaseTestBase {
	/**
	 * These go in the third column of botp_billtracker rows, and each service follows only rows
	 * that carry the value it expects.
	 */
	private static final long PAY_TABLE = 310747310931860480L;
	private static final long RECV_TABLE = 310747319026867201L;
	/**
	 * Each query reads one link column of one bill, with the bill id as its only parameter,
	 * through value().
	 */
	private static final String LOAN_PAY = "select fpaybillid from t_cfm_loanbill_p where fid = ?";
	private static final String LOAN_RECV = "select frecvbillid from t_cfm_loanbill_p where fid = ?";
	private static final String REPAY_RECV = "select frecvbillid from t_cfm_repaymentbill_e where fid = ?";

	@Test
	public void loanBillsGetTheirPayBillIds() throws Exception {
		insert("t_cfm_loanbill_p", 101, 0, 0);
		// Row 102 has nulls where 101 has zeros, and both end up filled, so a null and a 0 each
		// count as not yet linked.
		insert("t_cfm_loanbill_p", 102, null, null);
		insert("cas_paybill", "cim_invest_loanbill", 101);
		insert("cas_paybill", "cim_invest_loanbill", 102);
		insert("botp_billtracker", 101, 5001, PAY_TABLE);
		insert("botp_billtracker", 102, 5002, PAY_TABLE);

		SyncDataResult result = new CimInvestLoan2PayBillUpdateService().syncData();

		assertEquals(2, (int) result.getSuccessCount());
		assertEquals(0, (int) result.getFailCount());
		assertEquals("执行成功。", result.getResult());
		assertNotNull(result.getEndDate());
		assertEquals(5001L, (long) value(LOAN_PAY, 101));
		assertEquals(5002L, (long) value(LOAN_PAY, 102));
	}

	@Test
	public void repaymentsOfBothSourceTypesGetTheirReceiptBillIds() throws Exception {
		insert("t_cfm_repaymentbill_e", 201, 0);
		insert("t_cfm_repaymentbill_e", 202, null);
		insert("cas_recbill", "cim_invest_repaybill", 201);
		// A receipt row whose source type is er_repaymentbill is followed as well, so bill 202
		// gets 7002 just as 201 gets 7001.
		insert("cas_recbill", "er_repaymentbill", 202);
		insert("botp_billtracker", 201, 7001, RECV_TABLE);
		insert("botp_billtracker", 202, 7002, RECV_TABLE);

		SyncDataResult result = new CimInvestRepay2PayBillUpdateService().syncData();

		assertEquals(2, (int) result.getSuccessCount());
		assertEquals(7001L, (long) value(REPAY_RECV, 201));
		assertEquals(7002L, (long) value(REPAY_RECV, 202));
	}

	@Test
	public void drawdownBillsGetTheirReceiptBillIds() throws Exception {
		insert("t_cfm_loanbill_p", 101, 0, 0);
		insert("t_cfm_loanbill_p", 102, 0, null);
		insert("cas_recbill", "cfm_loanbill", 101);
		insert("cas_recbill", "cfm_loanbill", 102);
		insert("botp_billtracker", 101, 6001, RECV_TABLE);
		insert("botp_billtracker", 102, 6002, RECV_TABLE);

		SyncDataResult result = new LoanBill2RcvBillUpdateService().syncData();

		assertEquals(2, (int) result.getSuccessCount());
		assertEquals(6001L, (long) value(LOAN_RECV, 101));
		assertEquals(6002L, (long) value(LOAN_RECV, 102));
		// The receipt-bill service leaves the pay-bill column of bill 101 at its 0.
		assertEquals(0L, (long) value(LOAN_PAY, 101));
	}

	@Test
	public void noTrackerLinkGivesOnlyTheNoDataMessage() throws Exception {
		insert("t_cfm_loanbill_p", 101, 0, 0);
		insert("cas_recbill", "cfm_loanbill", 101);

		// With no tracker row there is nothing to update. The result then holds only its begin
		// date and the no-data message, while the end date and both counts stay null.
		SyncDataResult result = new LoanBill2RcvBillUpdateService().syncData();

		assertEquals("没有可更新的数据。", result.getResult());
		assertNotNull(result.getBeginDate());
		assertNull(result.getEndDate());
		assertNull(result.getSuccessCount());
		assertNull(result.getFailCount());
	}

	@Test
	public void alreadyLinkedRowKeepsItsValueAndCountsAsFailure() throws Exception {
		insert("t_cfm_loanbill_p", 101, 0, 0);
		// Bill 103 already holds 9003, so the tracker's 5003 is not written. Bill 101 counts as
		// the one success and 103 as the one failure.
		insert("t_cfm_loanbill_p", 103, 9003, 0);
		insert("cas_paybill", "cim_invest_loanbill", 101);
		insert("cas_paybill", "cim_invest_loanbill", 103);
		insert("botp_billtracker", 101, 5001, PAY_TABLE);
		insert("botp_billtracker", 103, 5003, PAY_TABLE);

		SyncDataResult result = new CimInvestLoan2PayBillUpdateService().syncData();

		assertEquals(1, (int) result.getSuccessCount());
		assertEquals(1, (int) result.getFailCount());
		assertEquals(9003L, (long) value(LOAN_PAY, 103));
	}

	@Test
	public void trackerRowToAnotherTargetTableIsLeftOut() throws Exception {
		insert("t_cfm_repaymentbill_e", 201, 0);
		insert("t_cfm_repaymentbill_e", 202, 0);
		insert("cas_recbill", "cim_invest_repaybill", 201);
		insert("cas_recbill", "cim_invest_repaybill", 202);
		insert("botp_billtracker", 201, 7001, RECV_TABLE);
		// Bill 202's tracker row carries PAY_TABLE, so the service ignores it. Bill 202 is counted
		// as neither success nor failure and keeps its 0.
		insert("botp_billtracker", 202, 7999, PAY_TABLE);

		SyncDataResult result = new CimInvestRepay2PayBillUpdateService().syncData();

		assertEquals(1, (int) result.getSuccessCount());
		assertEquals(0, (int) result.getFailCount());
		assertEquals(0L, (long) value(REPAY_RECV, 202));
	}
}
