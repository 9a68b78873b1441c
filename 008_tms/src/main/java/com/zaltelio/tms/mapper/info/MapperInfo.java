/*
 * Lombok-generated holder pairing a Properties set with a list of string-keyed row maps, with no
 * logic or checks of its own.
 */
package com.zaltelio.tms.mapper.info;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MapperInfo {
    private Properties campProp;
    private List<Map<String, Object>> targetList;
}
