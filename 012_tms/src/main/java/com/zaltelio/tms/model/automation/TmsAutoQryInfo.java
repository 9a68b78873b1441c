/*
 * A mutable holder for one automated query's settings: message and department keys, database
 * connection fields, select text, charset options, five numbered cdt fields with Als companions,
 * audit dates, flags and a linked TmsDbInfo.
 */
package com.zaltelio.tms.model.automation;

import com.zaltelio.tms.model.system.TmsDbInfo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Date;

/**
 * Lombok generates accessors, equals, hashCode and toString; chain = true makes setters return
 * this, allowing chained setter calls.
 */
@Accessors(chain = true)
@Data
public class TmsAutoQryInfo {
	private String msgType;
	private String msgTypeSeq;
	private String deptId;
	private String querySeq;
	private String queryType;

	private String queryDbType;
	private String queryDbUrl;
	private String queryDbDriver;
	private String queryDbCharset;
	private String queryUid;
	private String queryPswd;
	private String querySelect;
	private String queryAttachNull;
	private Date registerD;
	private String regId;
	private String queryDbBaseCharset;
	private String queryDbInCharset;
	private String queryDbOutCharset;


	private String cdt1;
	private String cdt1Als;
	private String cdt2;
	private String cdt2Als;
	private String cdt3;
	private String cdt3Als;
	private String cdt4;
	private String cdt4Als;
	private String cdt5;
	private String cdt5Als;
	private Date uptDate;
	private String encryptYN;
	private Date regDate;
	private String channelType;
	private String append;
	private String useYn;
	private TmsDbInfo tmsDbInfo;
}
