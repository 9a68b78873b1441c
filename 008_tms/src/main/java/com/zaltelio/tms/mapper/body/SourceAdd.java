/*
 * Declares the contract for building outgoing mail content from a campaign's Properties: adding
 * safe-mail and tracking parts to a source string, adding encoded values to a data map, rendering
 * a body from a FreeMarker Template with attachment and embed lists, writing headers into a byte
 * stream, and producing a secure-mail body as bytes.
 */
package com.zaltelio.tms.mapper.body;

import freemarker.template.Template;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface SourceAdd {

    String addSafeMailSource(String source, Properties campProp) throws Exception;

    String addTrackingSource(String source, Properties campProp) throws Exception;

    Map<String, Object> addEncValues(Map<String, Object> mapData, String rcvNum, String msgKey);

    String addMailBody(String bodyKey, Properties campProp,
                              Map<String, Object> mapCustomizingTagColumn, List<Map<String, Object>> infoAttach,
                              List<Map<String, Object>> infoEmbed, Template tmpl) throws Exception;


    /**
     * Writes into the caller's stream bs instead of returning a value.
     */
    void setHeaderString(Object object, Properties prop, ByteArrayOutputStream bs,
                                Map<String, Object> mapData, boolean isCharset) throws Exception;

    String getBoundaryString();

    void setEtcHeader(Properties prop) throws Exception;

    String getContentUrl(String contentKey) throws Exception;


    public byte[] customizingSecureMailBody(
            Object object
            , Properties campProp
            , String bodyKey
            , String rcvNum
            , List<Map<String, Object>> infoAttach
            , List<Map<String, Object>> infoEmbed) throws Exception;
}
