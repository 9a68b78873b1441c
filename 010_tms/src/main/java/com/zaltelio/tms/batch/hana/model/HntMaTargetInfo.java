/*
 * Holds one row of the MA targeting data as plain text fields, and Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString over all of them.
 */
package com.zaltelio.tms.batch.hana.model;

import lombok.Data;

/**
 * <pre>
 * PURPOSE : 하나투어 MA 타겟 정보 (HNT_MA_TARGET_INFO): the schedule row of a Hana targeting
 * request, and each target row that the Hana targeting job reads and writes to the send list.
 * </pre>
 */
@Data
public class HntMaTargetInfo {

    /**
     * Field names keep the snake_case of their columns, so the generated accessors are getMsg_id,
     * setMsg_id and so on, and bean-property mapping by column name finds them without renaming.
     */
    private String msg_id;
    private String post_id;
    private String reg_id;
    private String channel_type;
    private String req_date;
    private String job_status;
    private String camp_id;
    private String group_id;
    private String member_id;
    private String member_email;
    private String member_phone;
    private String member_name;
    private String member_token;
    private String device_id;
    private String server_id;
    private String chunk_id;
    private String reject_id;
    private String new_mapping_id;
    /**
     * duplicateKey is the only camelCase name here, so its property is duplicateKey rather than
     * duplicate_key.
     */
    private String duplicateKey;

    /**
     * field1 to field32 are generic text slots with no meaning fixed in this class, and equals and
     * hashCode compare them along with every other field.
     */
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;
    private String field9;
    private String field10;
    private String field11;
    private String field12;
    private String field13;
    private String field14;
    private String field15;
    private String field16;
    private String field17;
    private String field18;
    private String field19;
    private String field20;
    private String field21;
    private String field22;
    private String field23;
    private String field24;
    private String field25;
    private String field26;
    private String field27;
    private String field28;
    private String field29;
    private String field30;
    private String field31;
    private String field32;

    /**
     * Values such as base_date or pkg_grd_next_amt are kept as unparsed strings, so any date or
     * number conversion is up to the reader of the row.
     */
    private String kr_nm;
    private String cust_no;
    private String exh_name;
    private String main_tel;
    private String present_pnt;
    private String family_present_pnt;
    private String exp_pnt_3;
    private String base_date;
    private String pkg_grd_nm;
    private String pkg_grd_next;
    private String pkg_grd_next_amt;
    private String pkg_grd_next_cnt;
    private String pkg_grd_plan_dt;
    private String fit_grd_nm;
    private String fit_grd_next;
    private String fit_grd_next_amt;
    private String fit_grd_next_cnt;
    private String fit_grd_plan_dt;
    private String sleep_m;
    private String dotcom_last_login_date;
}
