package com.zaltelio.tms.adaptor.jdbc;

import java.util.Properties;

/**
 * 공통적으로 @selectKey 등을 처리하기 위해 사용하는 인터페이스
 *
 */
public interface TmsCommonMapperProperty {
	/**
	 * sample 
	 *  <properties>
     * <property name="selectItemOptionKey" value="select ITEM_OPTION_SEQ.NEXTVAL AS ID from dual" />
     * <property name="selectOrderItemKey"  value="select ITEM_SEQ.NEXTVAL AS ID from dual" />
	 */
    Properties commonMapper();



}
