/*
 * Lombok-generated holder grouping ConnectInfo entries with two string-keyed maps, one of Spring
 * JdbcTemplate and one of TmsJdbcTemplate; this class neither fills nor cross-checks them.
 */
package com.zaltelio.tms.mapper.info;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;

import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.jdbc.core.JdbcTemplate;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MappingInfo {
    private List<ConnectInfo> connectionList;
    private Map<String, JdbcTemplate> jdbcMap;
    private Map<String, TmsJdbcTemplate> tmsJdbcMap;

}
