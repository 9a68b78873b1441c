/*
 * Lombok data holder for a domain filter row, with all fields as Strings and chained setters.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DomainFilterModel {

	String domainFilterId;
	String domain;
	String limitTime;
	String regDate;
	String serverId;
	String engType;
	String delYn;

}
