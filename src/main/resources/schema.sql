create table if not exists cas_paybill (sourcebilltype varchar(64), sourcebillid bigint);
create table if not exists cas_recbill (sourcebilltype varchar(64), sourcebillid bigint);
create table if not exists botp_billtracker (sbillid bigint, tbillid bigint, ttableid bigint);
create table if not exists t_cfm_loanbill_p (fid bigint primary key, fpaybillid bigint, frecvbillid bigint);
create table if not exists t_cfm_repaymentbill_e (fid bigint primary key, frecvbillid bigint);
create table if not exists cfm_feebill (id bigint, billstatus varchar(8), feesource varchar(32), billno varchar(64),
    entry_srcstatus varchar(32), entry_srcbillid bigint);
create table if not exists ai_daptracker (sourcebillid bigint, billtype varchar(64));
