/*
 * Backfills the receipt bill id onto historical drawdown bills that are the source of a downstream
 * receipt bill. Receipt bills whose source type is the drawdown bill supply the source ids. The
 * bill tracker, limited to the receipt-bill target table, turns these into source-target pairs,
 * and each pair is written with one batched SQL update. Rows that already have a receipt bill id
 * keep it. The result reports timing and success and failure counts.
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
 * @describe 提款单的收款状态初始化，只针对历史数据升级,下游收款单的源单是提款单
 */
public class LoanBill2RcvBillUpdateService implements ITmcSyncData {
	private static final Log logger = LogFactory.getLog(LoanBill2RcvBillUpdateService.class);
	@Override
	public SyncDataResult syncData() {
		logger.info("------提款单的收款状态历史数据升级开始------");
		SyncDataResult result = new SyncDataResult();
		result.setBeginDate(new Date());
		QFilter qFilter = new QFilter("sourcebilltype", QCP.equals, "cfm_loanbill");
		DynamicObjectCollection recBillCols = QueryServiceHelper.query(
				"cas_recbill", "sourcebillid", qFilter.toArray());
		List<Object[]> list = new ArrayList<>(recBillCols.size());
		List<Long> sourceBillIds = recBillCols.stream().map(x -> x.getLong("sourcebillid")).collect(Collectors.toList());
		// Tracker rows are restricted to this single target table, so links from drawdown bills to
		// other downstream bill types are ignored.
		QFilter tableIdFilter = new QFilter("ttableid", QCP.equals, Long.parseLong("310747319026867201")); //收款单
		QFilter billIdFilter = new QFilter("sbillid", QCP.in, sourceBillIds);
		DynamicObjectCollection load = QueryServiceHelper.query("botp_billtracker", "sbillid,tbillid",
				new QFilter[] {tableIdFilter, billIdFilter });

		// When there are no tracker links, the method returns a no-data message without an end
		// date or counts.
		if (EmptyUtil.isEmpty(load)) {
			result.setResult(ResManager.loadKDString("没有可更新的数据。",
					"LoanBillUpdateService_0", "tmc-fbp-business", new Object[0]));
			return result;
		}
		for (DynamicObject dynamicObject : load) {
			// The target id binds to the first placeholder (frecvbillid) and the source id to the
			// second (fid).
			list.add(new Object[] {dynamicObject.getLong("tbillid"), dynamicObject.getLong("sbillid") });
		}
		logger.info("收款处理单中查询上游单为提款单的数据：{}行", list.size());
		// This table is also written by the enterprise loan upgrade, but that one sets fpaybillid,
		// so the two columns are filled independently.
		String updateSql = "update t_cfm_loanbill_p set frecvbillid=? where fid=? and (frecvbillid = 0 or frecvbillid is null)";
		int[] batchResult = DB.executeBatch(DBRouteConst.TMC, updateSql, list);
		result.setEndDate(new Date());
		// A value of 0, for example when frecvbillid was already set, counts toward the failures.
		long successNum = Arrays.stream(batchResult).filter(x -> x == 1).count();
		int sucNum =  Integer.parseInt(successNum + "");
		result.setSuccessCount(sucNum);
		result.setFailCount(batchResult.length - sucNum);
		result.setResult(ResManager.loadKDString("执行成功。", "LoanBillUpdateService_1",
				"tmc-fbp-business", new Object[0]));
		return result;
	}
}
