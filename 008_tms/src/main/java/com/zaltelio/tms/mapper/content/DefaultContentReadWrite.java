/*
 * Loads campaign content from a local file or a URL and writes content strings to disk, either as
 * a plain file or as a zip archive holding a single entry. Reads try the file path first and fall
 * back to the URL, using the NLS_LANG property as charset with utf-8 as the default. Both writers
 * convert the string with the given charset and copy it in fixed-size chunks. They report the
 * failures they catch by logging and returning false rather than throwing.
 */
package com.zaltelio.tms.mapper.content;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.mapper.util.FileUtil;
import com.zaltelio.tms.mapper.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TmsComponent
public class DefaultContentReadWrite implements ContentReadWrite {

    private static final Logger log = LoggerFactory.getLogger(DefaultContentReadWrite.class);

    @Override
    public String getContent(Properties campProp) throws Exception {
        // Stays empty and is returned as-is when neither CONTENT_PATH nor CONTENT_URL is set.
        String content = "";

        String contentPath = (String) campProp.get("CONTENT_PATH");
        String contentUrl  = (String) campProp.get("CONTENT_URL");

        // A set path takes precedence; the URL is tried only after the local read throws
        // IOException.
        if (!StringUtil.isNull(contentPath)) {
            try {
                content = FileUtil.readLocal(contentPath, campProp.getProperty("NLS_LANG", "utf-8"));
            } catch (IOException e1) {
                // If the local read fails and no URL is set, the read error is logged and
                // rethrown.
                if (!StringUtil.isNull(contentUrl)) {
                    try {
                        content = FileUtil.readUrl(contentUrl, campProp.getProperty("NLS_LANG", "utf-8"));

                    } catch (IOException e2) {
                        log.error("CM0401|ReadUrl Fail:{}", e2);
                        throw new Exception("[ERROR] ReadUrl Fail:{}", e2);
                    }
                } else {
                    log.error("CM0402|ReadFile Fail:{}", e1);
                    throw new Exception("[ERROR] ReadFile Fail:" + e1);
                }
            }
        } else {
            if (!StringUtil.isNull(contentUrl)) {
                try {
                    content = FileUtil.readUrl(contentUrl, campProp.getProperty("NLS_LANG", "utf-8"));

                } catch (IOException e1) {
                    // contentPath is always empty in this branch, so a URL failure is logged and
                    // rethrown.
                    if (!StringUtil.isNull(contentPath)) {
                        try {
                            content = FileUtil.readLocal(contentPath, campProp.getProperty("NLS_LANG", "utf-8"));
                        } catch (IOException e2) {
                            log.error("CM0402|ReadFile Fail:{}", e2);
                            throw new Exception("[ERROR] ReadFile Fail:" + e2);
                        }
                    }
                    log.error("CM0401|ReadUrl Fail:{}", e1);
                    throw new Exception("[ERROR] ReadUrl Fail:" + e1);
                }
            }
        }
        return content;
    }

    @Override
    public boolean saveFullContentFile(String saveFullPath, String content, String charset) {
        // Starts true and is set to false by either catch, so the caller sees false for any
        // IOException, including an unsupported charset name from getBytes.
        boolean rst = true;

        File f;
        FileOutputStream fos    = null;
        ByteArrayInputStream bais   = null;

        int j = 0;
        try {
            f = new File(saveFullPath);

            bais =  new ByteArrayInputStream(content.getBytes(charset));
            byte[] b = new byte[128];
            // Opened with append false, so an existing file is overwritten.
            fos = new FileOutputStream(f, false);

            // a failure while writing is logged and the result is false
            try {
                // Copies 128 bytes at a time and flushes each chunk; 300 bytes go out as 128, 128
                // and 44, then read returns -1 and the loop ends.
                while (( j = bais.read(b)) > 0) {
                    fos.write(b, 0, j);
                    fos.flush();
                }
            } catch (Exception e) {
                log.error("print stack trace", e);
                rst = false;
            } finally {
                // Closing here can itself throw IOException, which the outer catch turns into a
                // false result.
                if (fos != null) {
                    fos.close();
                }
                if (bais != null) {
                    bais.close();
                }
            }
        } catch (IOException e) {
            log.error("[ERROR] Content File Write Fail:{}", e);
            rst = false;
        }

        return rst;
    }

    @Override
    public boolean saveFullContentCompressFile(String saveFullPath, String extention, String content, String charset) {
        boolean rst = true;

        File f;
        FileOutputStream fos     = null;
        BufferedOutputStream bos = null;
        ZipArchiveOutputStream zos  = null;
        ByteArrayInputStream bais    = null;
        ZipArchiveEntry ze       = null;

        int j = 0;
        int size = 1024;
        byte[] buf = new byte[size];
        try {
            // Creating the stream creates or truncates the target before any content is written.
            fos = new FileOutputStream(saveFullPath);
            f = new File(saveFullPath);

            bais =  new ByteArrayInputStream(content.getBytes(charset));

            bos = new BufferedOutputStream(fos);
            zos = new ZipArchiveOutputStream(bos);
            String entryFileName = f.getName();
            // The entry name is the file name with its last extension replaced: saving "body.zip"
            // with extention "html" stores one entry named "body.html". A name without a dot makes
            // substring throw, which the catch turns into false.
            entryFileName = entryFileName.substring(0, entryFileName.lastIndexOf("."))+"."+extention;
            ze = new ZipArchiveEntry(entryFileName);
            zos.putArchiveEntry(ze);

            zos.setEncoding(charset);

            int len = 0;
            // Copies in 1024-byte chunks until read returns -1.
            while ((len = bais.read(buf, 0, size)) != -1) {
                zos.write(buf, 0, len);
                zos.flush();
            }
        } catch (Exception e) {
            log.error("file:{}, e:{}", saveFullPath, e);
            rst = false;
        } finally {
            if (bais != null) {
                try { bais.close(); } catch (Exception e) {}
            }
            // Closing the entry and finishing the archive write out the entry's trailing data and
            // the central directory; exceptions here are ignored and do not change the result.
            if (zos != null) {
                try {
                    zos.closeArchiveEntry();
                    zos.finish();
                    zos.close();
                } catch (Exception e) {}
            }
            if (fos != null) {
                try { fos.close(); } catch (Exception e) {}
            }
            if (bos != null) {
                try { bos.close(); } catch (Exception e) {}
            }
        }

        return rst;
    }
}
