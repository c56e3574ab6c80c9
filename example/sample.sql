-- Loan bills 101-103 and repayment records 201-202 of the module; 103 is already linked to pay bill 9003.
insert into t_cfm_loanbill_p (fid, fpaybillid, frecvbillid) values (101, 0, 0), (102, null, null), (103, 9003, null);
insert into t_cfm_repaymentbill_e (fid, frecvbillid) values (201, 0), (202, null);

-- Pay and receipt bills with their source bills.
insert into cas_paybill (sourcebilltype, sourcebillid) values
  ('cim_invest_loanbill', 101), ('cim_invest_loanbill', 102), ('cim_invest_loanbill', 103), ('cfm_loanbill', 104);
insert into cas_recbill (sourcebilltype, sourcebillid) values
  ('cfm_loanbill', 101), ('cfm_loanbill', 102), ('cim_invest_repaybill', 201), ('er_repaymentbill', 202);

-- Bill tracker: 310747310931860480 is the pay bill table, 310747319026867201 the receipt bill table.
insert into botp_billtracker (sbillid, tbillid, ttableid) values
  (101, 5001, 310747310931860480), (102, 5002, 310747310931860480), (103, 5003, 310747310931860480),
  (101, 5999, 1), (101, 6001, 310747319026867201), (102, 6002, 310747319026867201),
  (201, 7001, 310747319026867201), (202, 7002, 310747319026867201), (401, 8001, 1);

-- Fee bills of business bills 301-303: FB-401 has a downstream bill, FB-402 is linked by hand with an
-- empty source status, FB-403 was link-generated and has a voucher, FB-404 was link-generated without one.
insert into cfm_feebill (id, billstatus, feesource, billno, entry_srcstatus, entry_srcbillid) values
  (401, 'C', 'manual', 'FB-401', 'done', 301), (402, 'C', 'manual', 'FB-402', null, 301),
  (403, 'C', 'linkgen', 'FB-403', null, 302), (404, 'C', 'linkgen', 'FB-404', null, 303);
insert into ai_daptracker (sourcebillid, billtype) values (403, 'cfm_feebill');
