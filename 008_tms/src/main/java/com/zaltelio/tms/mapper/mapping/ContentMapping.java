/*
 * Declares the operations a content-mapping implementation provides, each working on user maps,
 * campaign Properties, FreeMarker templates or target paths. No implementation appears here, so
 * what the results mean is left to implementing classes. Most methods declare a checked Exception;
 * saveMapData, putCrsltJsonString and putErrorCodeDetail declare none.
 */
package com.zaltelio.tms.mapper.mapping;

import com.zaltelio.tms.mapper.info.MapperInfo;
import com.zaltelio.tms.mapper.info.MappingInfo;

import freemarker.template.Template;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface ContentMapping {

    int executeContentMapping(String targetPath, List<MapperInfo> totalList, String mode) throws Exception;

    MappingInfo getMappingData(Properties campProp) throws Exception;

    Map<String, Object> getMappingDataPut(Map<String, Object> userMap, Properties campProp, MappingInfo mappingInfo) throws Exception;

    String convertMappingExecutor(Map<String, Object> userMap, Properties campProp, String baseContent) throws Exception;

    /**
     * This overload also takes a FreeMarker Template, so a caller can pass a template it has
     * already built.
     */
    String convertMappingExecutor(Map<String, Object> userMap, Properties campProp, String baseContent, Template template)
            throws Exception;

    String customizingMappingString(Map<String, Object> userMap, Properties campProp, String customTag, Template template) throws Exception;

    String customizingMappingFile(String targetPath, String targetFileName, Map<String, Object> userMap) throws Exception;

    /**
     * Declares no checked exception, so an implementation must report failure through the boolean
     * result or an unchecked exception.
     */
    boolean saveMapData(Map<String, Object> dataMap, String targetPath, String targetFileName, String encoding);

    String putCrsltJsonString(Map<String, Object> userMap, Properties campProp, String targetSeq,
            Map<String, String> userCrsltMap);

    Map<String, String> putErrorCodeDetail(String errorCode, String message, Map<String, String> errorMap);
}
