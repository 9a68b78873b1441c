/*
 * Adds seven string settings to the shared send fields of PInfoVo; the generated equals and
 * hashCode compare only these seven, while toString also prints inherited fields.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class PInfoKaVo extends PInfoVo {

	private String senderKey;
	private String templateCode;
	private String switchFlag;
	private String contentReUse;
	private String userKey;
	private String billCode;
	private String ftType;

}
