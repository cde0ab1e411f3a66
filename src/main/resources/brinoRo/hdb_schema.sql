-- HDB schema: the fixed tables and sequences of the historical database.
-- Run once, statement by statement, on first use of a new (empty) database.
-- Per-signal/group value tables (val_*, gval_*, val_gmemb_*) are created later by the library.

create table sdt (
  sig_name varchar2(24),
  dev_name varchar2(48),
  dom_dev_name varchar2(8),
  fam_dev_name varchar2(20),
  memb_dev_name varchar2(48),
  sig_alias varchar2(128) unique,
  full_sig_name varchar2(96) unique,
  sig_type number(3),
  sig_array_length number(5),
  sig_par1 number,
  sig_par1_desc varchar2(128),
  sig_par2 number,
  sig_par2_desc varchar2(128),
  sig_par3 number,
  sig_par3_desc varchar2(128),
  sig_id number(10) primary key,
  filler_name varchar2(24),
  sig_kind number(2),
  ext_it number(2),
  nethost varchar2(24)
);

create table smt (
  sig_id number(10) not null,
  start_date date,
  stop_date date,
  mode1 number(2),
  mode1_snb number(5),
  mode2 number(2),
  mode2_udt number(10),
  mode3 number(2),
  mode3_udt number(10),
  mode3_n number(5),
  mode4 number(2),
  mode4_udt number(10),
  mode4_x number,
  mode4_y number,
  mode5 number(2),
  mode5_udt number(10),
  mode5_upp_win number,
  mode5_low_win number,
  mode5_ref number,
  mode5_ref_str varchar2(256),
  mode6 number(2),
  mode6_udt number(10),
  mode6_func varchar2(256),
  mode6_par_nb number(5),
  mode7 number(2),
  tape number(2),
  on_line number(2),
  comment1 varchar2(256),
  comment2 varchar2(256),
  comment3 varchar2(256),
  comment4 varchar2(256)
);

create table sm1t (
  sig_id number(10) not null,
  start_date date,
  stop_date date,
  sample_date number(19)
);

create table sm6t (
  sig_id number(10) not null,
  start_date date,
  stop_date date
);

create table sa (
  sig_id number(10) not null
);

create table sac (
  sig_id number(10) not null,
  nb_pt number(10),
  start_date date,
  stop_date date
);

create table cl_sig_tape (
  sig_id number(10) not null
);

create table sapt (
  sig_id number(10) not null,
  online_period number(5),
  period_flag number(2)
);

create table gt (
  group_name varchar2(24),
  group_id number(10) primary key,
  filler_name varchar2(24),
  sup_group number(1),
  ext_it number(2)
);

create table gapt (
  group_id number(10) not null,
  online_period number(5),
  period_flag number(2)
);

create table gdt (
  group_id number(10) not null,
  start_date date,
  stop_date date,
  sig_id number(10),
  sig_table varchar2(32),
  sig_number number(5)
);

create table gmt (
  group_id number(10) not null,
  start_date date,
  stop_date date,
  mode1 number(2),
  mode1_snb number(5),
  mode2 number(2),
  mode2_udt number(10),
  mode4 number(2),
  mode4_udt number(10),
  mode4_x number,
  mode4_y number,
  mode4_compsig number(10),
  mode5 number(2),
  mode5_udt number(10),
  mode5_upp_win number,
  mode5_low_win number,
  mode5_ref number,
  mode5_ref_str varchar2(256),
  mode5_compsig number(10),
  mode6 number(2),
  mode6_udt number(10),
  mode6_func varchar2(256),
  mode6_par_nb number(5),
  mode7 number(2),
  tape number(2),
  on_line number(2),
  comment1 varchar2(256),
  comment2 varchar2(256),
  comment3 varchar2(256),
  comment4 varchar2(256)
);

create table gm1t (
  group_id number(10) not null,
  start_date date,
  stop_date date,
  sample_date number(19)
);

create table gm6t (
  group_id number(10) not null,
  start_date date,
  stop_date date
);

create table gac (
  group_id number(10) not null,
  nb_pt number(10),
  start_date date,
  stop_date date
);

create table ga (
  group_id number(10) not null
);

create table rundef (
  run_name varchar2(64) not null unique,
  run_start date,
  run_stop date
);

create table nethost_domain (
  domain varchar2(8),
  nethost varchar2(24)
);

create table mode7_users (
  user_name varchar2(64) not null unique,
  password varchar2(64),
  user_id number(10) primary key,
  user_priv number(3)
);

create table mode7_domain (
  user_id number(10) not null,
  domain varchar2(8)
);

create sequence sigid start with 1 increment by 1;
create sequence sigid_bl start with 1000000 increment by 1;
create sequence grpid start with 1 increment by 1;
create sequence M7UID start with 1 increment by 1;
