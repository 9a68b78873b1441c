/*
 * Declares reading a campaign's content and saving content to a file, either plain or compressed,
 * with success reported as a boolean.
 */
package com.zaltelio.tms.mapper.content;

import java.util.Properties;

public interface ContentReadWrite {

    String getContent(Properties campProp) throws Exception;

    boolean saveFullContentFile(String saveFullPath, String content, String charset);

    boolean saveFullContentCompressFile(String saveFullPath, String extention, String content, String charset);
}
