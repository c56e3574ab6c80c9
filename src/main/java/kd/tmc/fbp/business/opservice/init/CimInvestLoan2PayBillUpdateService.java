/*
 * Backfills the pay bill id onto historical enterprise loan bills whose downstream pay bill was
 * generated from them. It collects the source ids from pay bills, fetches source-to-target pairs
 * for those ids from the bill tracker, and writes each target id into the loan bill row with one
 * batched update. Rows that already hold a pay bill id are not overwritten, so running the upgrade
 * again changes nothing already linked. The result records start and end times and counts of
 * applied and unapplied updates.
 */
package kd.tmc.fbp.business.opservice.init;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.init.ITmcSyncData;
import kd.tmc.fbp.common.init.SyncDataResult;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @describe 企业放款单付款单状态初始化,只针对历史数据升级,下游付款单的源单是企业放款单
 */
public class CimInvestLoan2PayBillUpdateService implements ITmcSyncData {
	private static final Log logger = LogFactory.getLog(CimInvestLoan2PayBillUpdateService.class);
	@Override
	public SyncDataResult syncData() {
		logger.info("------企业放款单付款单状态历史数据升级开始------");
		SyncDataResult result = new SyncDataResult();
		result.setBeginDate(new Date());
		QFilter qFilter = new QFilter("sourcebilltype", QCP.equals, "cim_invest_loanbill");
		DynamicObjectCollection payBillCols = QueryServiceHelper.query(
				"cas_paybill", "sourcebillid", qFilter.toArray());
		List<Object[]> list = new ArrayList<>(payBillCols.size());
		List<Long> sourceBillIds = payBillCols.stream().map(x -> x.getLong("sourcebillid")).collect(Collectors.toList());
		QFilter tableIdFilter = new QFilter("ttableid", QCP.equals, Long.parseLong("310747310931860480")); //付款单
		QFilter billIdFilter = new QFilter("sbillid", QCP.in, sourceBillIds);
		DynamicObjectCollection load = QueryServiceHelper.query("botp_billtracker", "sbillid,tbillid",
				new QFilter[] {tableIdFilter, billIdFilter });
		// With no tracker link the method returns early: only the begin date and a no-data message
		// are set, and the end date and counts stay empty.
		if (EmptyUtil.isEmpty(load)) {
			result.setResult(ResManager.loadKDString("没有可更新的数据。",
					"CimInvestRepayBillUpdateService_0", "tmc-fbp-business", new Object[0]));
			return result;
		}
		for (DynamicObject dynamicObject : load) {
			// The order follows the SQL placeholders: the target pay bill id fills the set clause
			// and the source loan bill id fills the where clause.
			list.add(new Object[] {dynamicObject.getLong("tbillid"), dynamicObject.getLong("sbillid") });
		}
		logger.info("付款处理单中查询上游单为企业放款单的数据：{}行", list.size());
		// The 0-or-null guard keeps the first link: for tracker rows (L1,P1) and (L1,P2),
		// whichever runs first sets fpaybillid and the other updates nothing.
		String updateSql = "update t_cfm_loanbill_p set fpaybillid=? where fid=? and (fpaybillid = 0 or fpaybillid is null)";
		int[] batchResult = DB.executeBatch(DBRouteConst.TMC, updateSql, list);
		result.setEndDate(new Date());
		// Only a count of exactly 1 is a success, so rows skipped by the guard land in the fail
		// count.
		long successNum = Arrays.stream(batchResult).filter(x -> x == 1).count();
		int sucNum =  Integer.parseInt(successNum + "");
		result.setSuccessCount(sucNum);
		result.setFailCount(batchResult.length - sucNum);
		result.setResult(ResManager.loadKDString("执行成功。", "CimInvestRepayBillUpdateService_1",
				"tmc-fbp-business", new Object[0]));
		return result;
	}
}
