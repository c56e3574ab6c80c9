/*
 * Blocks un-audit of business bills that still have dependent fee bills. One query loads every fee
 * bill entry whose source is one of the bills being validated, and those rows are grouped by
 * source bill and by fee bill. Three sets are then built: fee bills that have downstream bills,
 * fee bills that are not link-generated and whose entry source status is empty, and link-generated
 * fee bills that already have a voucher. For each business bill, the fee bills it sources are
 * intersected with each set, and an error naming the fee bill number is added for every match.
 */
package kd.tmc.fbp.business.validate.feedetail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.FeeSourceEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class FeeDetailUnAuditValidator extends AbstractTmcBizOppValidator {
    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // Collects the ids of all bills being validated so that one fee bill query covers the
        // whole batch.
        Set<Long> bizBillIds = Arrays.stream(dataEntity).map(s -> s.getDataEntity().getLong("id")).collect(Collectors.toSet());
        /**
         * 过滤下游费用单据
         */
        QFilter feeFilter = new QFilter("entry.srcbillid", QCP.in, bizBillIds);
        // Fields from entry are selected, so each entry gives one row, and a fee bill with several
        // entries appears several times.
        DynamicObjectCollection feeBills = QueryServiceHelper.query("cfm_feebill", "id,billstatus,feesource,billno,entry.srcstatus srcstatus,entry.srcbillid srcbillid", new QFilter[]{feeFilter});
        if(EmptyUtil.isNoEmpty(feeBills)){
            // 存在费用下游数据
            // 获取费用源单集合
            Map<Long, Set<Long>> bizBillGroup = feeBills.stream().collect(Collectors.groupingBy(s -> s.getLong("srcbillid"), Collectors.mapping(o -> o.getLong("id"), Collectors.toSet())));
            // Groups the entry rows by fee bill id, so get(0) below gives one row from which to
            // read the bill number.
            Map<Long, List<DynamicObject>> feeBillGroup = feeBills.stream().collect(Collectors.groupingBy(s -> s.getLong("id"), Collectors.mapping(o -> o, Collectors.toList())));
            // Only the key set of the returned map is used; its keys are taken as the fee bills
            // that already have downstream bills.
            Set<Long> feeIdsWithTargets = BFTrackerServiceHelper.findDirtTargetBills("cfm_feebill", feeBillGroup.keySet().toArray(new Long[0])).keySet();
            Set<Long> foundFeeBizBillIds = bizBillGroup.keySet();//费用的源单
            // Keeps fee bills with a non-empty fee source other than LINKGEN whose entry source
            // status is empty; if any one entry of a fee bill qualifies, the whole fee bill is
            // flagged.
            Set<Long> errorFeeIds = feeBills.stream().filter(s -> EmptyUtil.isNoEmpty(s.getString("feesource"))).filter(s -> !FeeSourceEnum.LINKGEN.getValue().equals(s.getString("feesource"))).filter(s -> EmptyUtil.isEmpty(s.getString("srcstatus"))).map(s -> s.getLong("id")).collect(Collectors.toSet());
            Set<Long> existVoucherLinkGenFeeIdSet = getLinkGenFeeVoucherSet(feeBills);
            for (ExtendedDataEntity extendedDataEntity : dataEntity) {
                DynamicObject info = extendedDataEntity.getDataEntity();//单据实体
                long bizBillId = info.getLong("id");//当前单据id
                // A business bill with no fee bill entries pointing at it produces no error.
                if (foundFeeBizBillIds.contains(bizBillId)) {
                    Set<Long> feeBillIds = bizBillGroup.get(bizBillId);//当前单据费用单据
                    if (EmptyUtil.isNoEmpty(feeIdsWithTargets)) {//存在后续操作
                        // The shared set is copied before retainAll, so narrowing it for one
                        // business bill does not affect the next.
                        Set<Long> tempSet = new HashSet<>(feeIdsWithTargets);
                        tempSet.retainAll(feeBillIds);//取交集
                        for (Long feeId : tempSet) {
                            String feeBillno = feeBillGroup.get(feeId).get(0).getString("billno");
                            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("费用单据“%s”已做后续业务操作，请先处理。", "FeeDetailUnAuditValidator_01", "tmc-fbp-business", feeBillno));
                        }
                    }
                    if (EmptyUtil.isNoEmpty(errorFeeIds)) {
                        Set<Long> tempSet = new HashSet<>(errorFeeIds);
                        tempSet.retainAll(feeBillIds);//取交集
                        for (Long feeId : tempSet) {
                            String feeBillno = feeBillGroup.get(feeId).get(0).getString("billno");
                            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据已被费用单据“%s”关联，请先解除关联。", "FeeDetailUnAuditValidator_02", "tmc-fbp-business", feeBillno));
                        }
                    }
                    if (EmptyUtil.isNoEmpty(existVoucherLinkGenFeeIdSet)) {
                        // 关联生成的费用单据已生成凭证时，不能取消审核
                        Set<Long> tempSet = new HashSet<>(existVoucherLinkGenFeeIdSet);
                        tempSet.retainAll(feeBillIds);//取交集
                        for (Long curFeeId : tempSet) {
                            // A link-generated fee bill with a voucher gets the same message as
                            // one with downstream bills.
                            String feeBillNo = feeBillGroup.get(curFeeId).get(0).getString("billno");
                            this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("费用单据“%s”已做后续业务操作，请先处理。", "FeeDetailUnAuditValidator_01", "tmc-fbp-business"), feeBillNo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ids of fee bills with fee source LINKGEN that have at least one row in the
     * voucher tracker with billtype cfm_feebill.
     */
    private Set<Long> getLinkGenFeeVoucherSet(DynamicObjectCollection feeBills) {
        // 找出关联生成且已生成凭证的费用单据
        Set<Long> linkGenFeeIds = feeBills.stream().filter(s -> EmptyUtil.isNoEmpty(s.getString("feesource")))
                .filter(s -> FeeSourceEnum.LINKGEN.getValue().equals(s.getString("feesource"))).map(s -> s.getLong("id"))
                .collect(Collectors.toSet());
        QFilter filter = new QFilter("sourcebillid", QCP.in,linkGenFeeIds);
        filter.and("billtype", QCP.in,"cfm_feebill");
        DynamicObjectCollection vouchersDaps = QueryServiceHelper.query("ai_daptracker", "sourcebillid", new QFilter[]{filter});
        if(EmptyUtil.isNoEmpty(vouchersDaps)){
            // Several tracker rows for one fee bill collapse into a single id in the set.
            return vouchersDaps.stream().map(vh -> vh.getLong("sourcebillid")).collect(Collectors.toSet());
        }
        // An empty set means the voucher check in validate adds no errors.
        return new HashSet<>(0);
    }

}
