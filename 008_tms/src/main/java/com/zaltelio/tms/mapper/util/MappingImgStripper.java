/*
 * Replaces each HTML img tag whose alt attribute holds a ${...} placeholder with that placeholder,
 * matching tags regardless of case or quote style. It also lists the distinct placeholder names
 * found in a text.
 */
package com.zaltelio.tms.mapper.util;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingImgStripper {

    private static final Logger log = LoggerFactory.getLogger(MappingImgStripper.class);

    /**
     * Evaluates to "<img ", so only img tags followed by a space match.
     */
    public static final String HEADER_INDEX = "<".concat("img").toLowerCase().concat(" ");

    /**
     * Searches a lowercased copy with single quotes turned into double quotes, but copies text
     * from src, so the output keeps the original case. Example: "x<IMG src='a' alt='${NAME}'>y"
     * becomes "x${NAME}y". Tags without a placeholder pass through unchanged.
     */
    public static synchronized String process(String src) {
        String source = src.toLowerCase().replace('\'', '"');

        StringBuffer buffer = null;
        try {
            StringBuffer result = new StringBuffer(512);

            int headerIdx = 0;
            int idx1 = 0, idx2 = 0;
            while ((headerIdx = source.indexOf(HEADER_INDEX, idx1)) >= 0) {
                result.append(src.substring(idx1, headerIdx));

                idx1 = source.indexOf(">", headerIdx);
                if (idx1 < 0) {
                    break;
                }
                idx1 += 1;

                result.append(parse(src.substring(headerIdx, idx1)));
            }
            // an unclosed img tag keeps the remainder from the tag start
            if (headerIdx >= 0) {
                result.append(src.substring(headerIdx));
            } else {
                // A normal loop exit leaves headerIdx at -1, so the text after the last closed tag
                // is copied from idx1.
                result.append(src.substring(idx1));
            }

            return result.toString();
        } catch (RuntimeException e) {
            throw e;
        } finally {
            StringBuffer result = null;
        }

    }

    /**
     * Returns the ${...} text from the original tag, found after alt="${ or alt=${. Without such
     * an alt, or without a closing '}', the tag is returned as is.
     */
    private static String parse(String original) {
        if (log.isDebugEnabled()) {
            log.debug("PARSE=>{}", original);
        }

        String src = original.toLowerCase().replace('\'', '"');

        int idxOfStart = src.indexOf("alt=\"${");
        if (idxOfStart < 0) {
            idxOfStart = src.indexOf("alt=${");
            if (idxOfStart < 0) {

                if (log.isDebugEnabled()) {
                    log.debug("NO ALT INDEX=>{}", original);
                }
                return original;
            }
        }
        idxOfStart = src.indexOf("${", idxOfStart);
        int idxOfEnd = src.indexOf("}", idxOfStart);
        if (idxOfEnd < 0) {
            if (log.isDebugEnabled()) {
                log.debug("NO ALT CLOSE INDEX=>{}", original);
            }
            return original;
        }
        if (log.isDebugEnabled()) {
            log.debug("RESULT=>{}", original.substring(idxOfStart, idxOfEnd + 1));
        }
        return original.substring(idxOfStart, idxOfEnd + 1);
    }

    /**
     * Collects each name between "${" and the next "}" once, in order of first appearance; an
     * unclosed "${" ends the scan. Example: "${a} ${b} ${a}" yields [a, b].
     */
    public static Vector getMappingVariables(String source) {
        Vector returnValue = new Vector();

        int idx1 = 0, idx2 = 0;
        String key = null;

        while ((idx1 = source.indexOf("${", idx2)) >= 0) {
            idx2 = source.indexOf("}", idx1 + 2);
            if (idx2 < 0) {
                break;
            }
            key = source.substring(idx1 + 2, idx2);
            if (!returnValue.contains(key)) {
                returnValue.addElement(key);
            }
        }

        return returnValue;
    }


}
