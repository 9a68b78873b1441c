package com.zaltelio.tms.sender.mail.actor;

import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

public interface DnsSerarch {

	/**
	 * <pre>
	 * 개요 : domain 名으로 DNS에 MX주소를 찾아 사용하자
	 * </pre>
	 *
	 * @param domain
	 * @return
	 * @throws NamingException
	 */
    public Map<String, String> getSingleMx(String domain) throws NamingException;

	/**
	 * <pre>
	 * 개요 : 해당 domain에 대한 mx주소를 모두 받는다.
	 * </pre>
	 *
	 * @param domainList 조회 대상 도메인의 domain리스트
	 * @return
	 */
    public List<Map<String, String>> getMultiMxList(List<String> domainList);

    /**
     * Setters let a caller supply MX results directly, alongside the lookup methods that resolve
     * them from a domain name.
     */
    void setMxRecord(Map<String, String> mxRecord);

    void setMxRecordList(List<Map<String, String>> mxRecordList);
}
