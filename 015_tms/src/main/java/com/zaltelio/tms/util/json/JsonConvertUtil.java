package com.zaltelio.tms.util.json;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
 * JSON 형식의 문자열을 Java Vo객체로 변환한다
 * @FileName : JsonConvertUtil.java
 */
public class JsonConvertUtil {


    /**
     * Java Vo 객체를 Json 형태로 변환한다.
     *
     * @param t Json 형식으로 변환할 Vo 객체
     * @param <T> Vo
     * @return Json String
     */
    public static <T extends Serializable> String objectToJsonString(T t) throws Exception {

        // A new mapper per call, so the case-insensitive and snake_case settings below apply only
        // to this method.
        ObjectMapper mapper = new ObjectMapper();

        // Only affects reading, so it has no effect on this write-only path.
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        // dto 변수명의 카멜케이스는 db 언더스코어로 변환
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);

        // With SNAKE_CASE a field "userName" is written as "user_name".
        return mapper.writeValueAsString(t);
    }


    /**
     * Default mapper with no naming strategy, so field names keep their Java spelling.
     */
    public static String beanToJsonString(Object o) throws Exception {
        return new ObjectMapper().writeValueAsString(o);
    }

    public static <T> String listBeanToJsonString(List<T> o) throws Exception {
        // Writes into an in-memory writer that is closed in finally even if serialization throws.
        StringWriter sw = new StringWriter();
        try{
            ObjectMapper mapper = new ObjectMapper();
            mapper.writeValue(sw, o);
            return sw.toString();
        } finally {
            sw.close();
        }
    }

    /**
     * Java Vo 객체 map을 Json 형태로 변환한다.
     *
     * @param t Json 형식으로 변환할 Vo 객체
     * @param <T> Vo
     * @return Json String
     */
    public static <T extends Serializable> String mapToJsonString(Map t) throws Exception {
        // The type parameter T is not used; keys and values are written with default settings.
        return new ObjectMapper().writeValueAsString(t);
    }

    /**
     * Json 형식문자열을 Java Vo 객체로 변환한다.
     *
     * @param jsonString Vo 형식으로 변환할 JsonString
     * @param clz Json 형식으로 변환할 Class
     * @param <T> Vo
     * @return Object
     */
    public static <T extends Serializable> T jsonStringToObject(String jsonString, Class<T> clz) throws Exception {
        // Uses default settings, so snake_case JSON made by objectToJsonString will not map back
        // onto camelCase fields.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(jsonString, clz);
    }
}
