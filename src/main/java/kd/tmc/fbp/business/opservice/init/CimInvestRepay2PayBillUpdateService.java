/*
 * Backfills the receipt bill id onto historical principal-repayment records whose downstream
 * receipt bill came from either of two source bill types. Receipt bills from both types are
 * queried together. Their source ids go through the bill tracker, filtered to one target table, to
 * get source-target pairs, and each pair becomes a row of one batched update. Only rows whose
 * frecvbillid is still 0 or null receive a value. The returned result holds timing, a success
 * count and a failure count.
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
 * @describe 本金收回收款单状态初始化,只针对历史数据升级,下游收款单的源单是cim_invest_repaybill或er_repaymentbill
 */
public class CimInvestRepay2PayBillUpdateService implements ITmcSyncData {
	private static final Log logger = LogFactory.getLog(CimInvestRepay2PayBillUpdateService.class);
	@Override
	public SyncDataResult syncData() {
		logger.info("------本金收回收款单状态历史数据升级开始------");
		SyncDataResult result = new SyncDataResult();
		result.setBeginDate(new Date());
		List<String> entities = Arrays.asList("cim_invest_repaybill", "er_repaymentbill");
		// The IN filter merges both source types into one pass, so ids from either type go to the
		// same table below.
		QFilter qFilter = new QFilter("sourcebilltype", QCP.in, entities);
		DynamicObjectCollection recBillCols = QueryServiceHelper.query(
				"cas_recbill", "sourcebillid", qFilter.toArray());
		List<Object[]> list = new ArrayList<>(recBillCols.size());
		List<Long> sourceBillIds = recBillCols.stream().map(x -> x.getLong("sourcebillid")).collect(Collectors.toList());
		// Tracker rows pointing at any other target table are dropped, so only receipt-bill links
		// come back.
		QFilter tableIdFilter = new QFilter("ttableid", QCP.equals, Long.parseLong("310747319026867201")); //收款单
		QFilter billIdFilter = new QFilter("sbillid", QCP.in, sourceBillIds);
		DynamicObjectCollection load = QueryServiceHelper.query("botp_billtracker", "sbillid,tbillid",
				new QFilter[] {tableIdFilter, billIdFilter });
		// An empty tracker result ends the run with just the begin date and a no-data message; no
		// SQL is executed.
		if (EmptyUtil.isEmpty(load)) {
			result.setResult(ResManager.loadKDString("没有可更新的数据。",
					"CimInvestRepayBillUpdateService_0", "tmc-fbp-business", new Object[0]));
			return result;
		}
		for (DynamicObject dynamicObject : load) {
			// The first element binds to frecvbillid and the second to fid, matching the
			// placeholder order.
			list.add(new Object[] {dynamicObject.getLong("tbillid"), dynamicObject.getLong("sbillid") });
		}
		logger.info("收款处理单中查询上游单为本金收回单的数据：{}行", list.size());
		// If a repayment record has two receipt bills, only the first pair applied sets the
		// column; the second finds a non-zero value and matches no row.
		String updateSql = "update t_cfm_repaymentbill_e set frecvbillid=? where fid=? and (frecvbillid = 0 or frecvbillid is null)";
		int[] batchResult = DB.executeBatch(DBRouteConst.TMC, updateSql, list);
		result.setEndDate(new Date());
		// Each entry is the row count of one batch statement, and any value other than 1,
		// including 0 for guarded rows, is counted as a failure.
		long successNum = Arrays.stream(batchResult).filter(x -> x == 1).count();
		int sucNum =  Integer.parseInt(successNum + "");
		result.setSuccessCount(sucNum);
		result.setFailCount(batchResult.length - sucNum);
		result.setResult(ResManager.loadKDString("执行成功。", "CimInvestRepayBillUpdateService_1",
				"tmc-fbp-business", new Object[0]));
		return result;
	}
}
