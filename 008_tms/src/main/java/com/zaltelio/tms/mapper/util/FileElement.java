/*
 * Models a readable file resource and turns its bytes into text or copies them to a stream.
 * getFileElement picks a subclass by the URL's scheme from the registry that init fills. It falls
 * back to LocalFileElement for existing local paths, then calls parse to set the name fields. The
 * getFileBody methods read getStream through a pooled byte array and a pooled output stream,
 * optionally wrap it in an encoder, and decode the result with a charset. Static helpers also
 * write text to files or streams and build dated directory trees under a base path.
 */
package com.zaltelio.tms.mapper.util;

import com.zaltelio.tms.util.Cal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileElement {

    private static final Logger log = LoggerFactory.getLogger(FileElement.class);

    /**
     * Last segment of the URL, or the text after the last '=' when that '=' comes after the last
     * '/'; set by parse.
     */
    protected String Name = null;
    /**
     * Everything after the first '.' in Name, or null when Name has no dot; for "a.tar.gz" it is
     * "tar.gz".
     */
    protected String Attention = null;
    protected String FileUrl = null;
    protected int FileSize = 0;

    /**
     * Class chosen when the URL's scheme is not registered but the URL names an existing local
     * path.
     */
    protected static Class __DEFAULT_CLASS__ = null;
    /**
     * Maps scheme names to FileElement subclasses; init replaces it wholesale.
     */
    protected static Hashtable map = new Hashtable();

    static {
        try {
            __DEFAULT_CLASS__ = LocalFileElement.class;
        } catch (Exception e) {
            log.error(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Expects a Properties object; any other config type fails the cast. Each key of the form
     * "index.<scheme>" is loaded with Class.forName, so "index.ftp" registers "ftp". The map is
     * replaced before loading, so a missing class aborts init and leaves the new map only partly
     * filled.
     */
    public synchronized static void init(Object config) throws Exception {
        Properties prop = (Properties) config;
        map = new Hashtable();

        Enumeration eNum = prop.propertyNames();
        String name = null;
        while (eNum.hasMoreElements()) {
            name = (String) eNum.nextElement();
            if (name.startsWith("index.")) {
                // register the protocol handler class under the key after "index."
                map.put(name.substring(name.indexOf(".") + 1), Class.forName(prop.getProperty(name)));
            }
        }
    }

    protected FileElement() throws Exception {
    }

    public void parse(String url) throws Exception {
        // Backslashes become slashes so Windows paths split on '/' the same way URLs do.
        url = url.replace('\\', '/');

        FileUrl = url;
        // A URL with no '/' at all is rejected.
        int idx = FileUrl.lastIndexOf("/");
        if (idx < 0) {
            throw new Exception("Invalid File Name " + FileUrl);
        }
        int idx_tmp = FileUrl.lastIndexOf("=");
        Name = FileUrl.substring((idx_tmp > idx) ? (idx_tmp + 1) : (idx + 1));
        // A trailing slash such as "dir/" leaves an empty Name and is rejected.
        if (Name.trim().length() < 1) {
            throw new Exception("Invalid File Name " + FileUrl);
        }
        idx = Name.indexOf(".");
        if (idx < 0) {
            Attention = null;
        } else {
            Attention = Name.substring(idx + 1);
        }
    }

    public String getName() {
        return Name;
    }

    public String getAttention() {
        return Attention;
    }

    public int getFileSize() {
        return FileSize;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    /**
     * Reads the raw bytes without any encoding and decodes them as UTF-8.
     */
    public String getFileBody() throws Exception {
        return getFileBody(eMsTypes.ENC_8BIT);
    }

    public String getFileBody(int enc_type) throws Exception {
        return getFileBody(enc_type, "UTF-8");
    }

    /**
     * Fails with IOException when the subclass yields no stream.
     */
    public String getFileBody(int enc_type, String charset) throws Exception {
        InputStream in = getStream();
        if (in == null) {
            throw new IOException("Stream is NULL or Not Available");
        }

        eMsByteArrayOutputStream outBuffer = null;
        byte[] buffer = null;

        try {
            // The output stream comes from eMsByteArrayOutputStream.getInstance and is reset, so
            // the result holds only this file's bytes. Both it and the byte array are handed back
            // in finally, even on failure.
            outBuffer = eMsByteArrayOutputStream.getInstance();
            outBuffer.flush();
            outBuffer.reset();
            buffer = ByteArrayContainer.getInstance();
            int bytes = 0;

            OutputStream encOut = null;

            // 1: BASE64, 2: quoted-printable, 3: uuencode, otherwise raw
            switch (enc_type) {
                case eMsTypes.ENC_BASE64:
                    encOut = new BASE64EncodeOutputStream(outBuffer);
                    break;
                case eMsTypes.ENC_UUENCODE:
                    encOut = new UUEncodeOutputStream(outBuffer);
                    break;
                case eMsTypes.ENC_QP:
                    encOut = new QPEncodeOutputStream(outBuffer);
                    break;
                default:
                    encOut = outBuffer;
                    break;
            }

            // read returns -1 only at end of stream, so the loop copies every chunk, at most the
            // buffer's length per call.
            while ((bytes = in.read(buffer)) >= 0) {
                encOut.write(buffer, 0, bytes);
            }
            in.close();

            // The encoder is flushed before the buffer is read, so any output it still holds
            // reaches outBuffer.
            encOut.flush();
            outBuffer.flush();

            // A null charset falls back to UTF-8.
            return outBuffer.toString((charset == null) ? "UTF-8" : charset);

        } catch (Exception e) {
            throw e;
        } finally {
            ByteArrayContainer.recycleInstance(buffer);
            eMsByteArrayOutputStream.recycleInstance(outBuffer);

        }
    }

    /**
     * Decodes the bytes with charsetFrom (UTF-8 when null), then encodes the text in charsetTo and
     * decodes it back. The returned string therefore carries only what survives a round trip
     * through charsetTo. Unlike charsetFrom, charsetTo has no default.
     */
    public String getFileBody(int enc_type, String charsetFrom, String charsetTo) throws Exception {
        InputStream in = getStream();
        if (in == null) {
            throw new IOException("Stream is NULL or Not Available");
        }

        eMsByteArrayOutputStream outBuffer = null;
        byte[] buffer = null;
        String returnValue = null;

        try {
            outBuffer = eMsByteArrayOutputStream.getInstance();
            byte[] rsltBuffer = null;

            outBuffer.flush();
            outBuffer.reset();
            buffer = ByteArrayContainer.getInstance();
            int bytes = 0;

            OutputStream encOut = null;

            switch (enc_type) {
                case eMsTypes.ENC_BASE64:
                    encOut = new BASE64EncodeOutputStream(outBuffer);
                    break;
                case eMsTypes.ENC_UUENCODE:
                    encOut = new UUEncodeOutputStream(outBuffer);
                    break;
                case eMsTypes.ENC_QP:
                    encOut = new QPEncodeOutputStream(outBuffer);
                    break;
                default:
                    encOut = outBuffer;
                    break;
            }

            while ((bytes = in.read(buffer)) >= 0) {
                encOut.write(buffer, 0, bytes);
            }
            in.close();

            encOut.flush();
            outBuffer.flush();

            returnValue = outBuffer.toString((charsetFrom == null) ? "UTF-8" : charsetFrom);

            rsltBuffer = returnValue.getBytes(charsetTo);

            returnValue = new String(rsltBuffer, charsetTo);

            return returnValue;
        } catch (Exception e) {
            throw e;
        } finally {
            ByteArrayContainer.recycleInstance(buffer);
            eMsByteArrayOutputStream.recycleInstance(outBuffer);
        }
    }

    /**
     * Copies the raw bytes to out without encoding, then flushes and closes out, so the caller
     * cannot write to out afterwards.
     */
    public void putStream(OutputStream out) throws Exception {
        InputStream in = getStream();
        byte[] buffer = null;

        if (in == null) {
            throw new IOException("Stream is NULL or Not Available");
        }

        try {
            buffer = ByteArrayContainer.getInstance();
            int bytes = 0;

            while ((bytes = in.read(buffer)) >= 0) {
                out.write(buffer, 0, bytes);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e) {
            throw e;
        } finally {
            ByteArrayContainer.recycleInstance(buffer);
        }

    }

    /**
     * Subclasses open the content here; the reading methods above close the returned stream after
     * reading it to the end.
     */
    public abstract InputStream getStream() throws Exception;

    /**
     * No-op hook that the static helpers call in finally, so subclasses can release their
     * resources.
     */
    public void close() {
    }

    public static FileElement getFileElement(String url) throws Exception {
        url = url.replace('\\', '/');

        int idx = url.indexOf(":");
        String proto = null;
        Class targetClass = null;

        if (idx < 0) {
            if (!(new File(url)).exists()) {
                throw new RuntimeException("UNKNOWN Protocols or Don't Exist File=>" + url);
            }
            targetClass = __DEFAULT_CLASS__;
        } else {
            proto = url.substring(0, idx);
            if (map.containsKey(proto)) {
                targetClass = (Class) map.get(proto);
            } else {
                if (!(new File(url)).exists()) {
                    throw new RuntimeException("UNKNOWN Protocols or Don't Exist File=>" + url);
                }
                targetClass = __DEFAULT_CLASS__;
            }
        }

        if (targetClass == null) {
            throw new RuntimeException("Not Regist Protocol => " + proto + " | " + url);
        }

        FileElement returnValue = (FileElement) targetClass.newInstance();
        returnValue.parse(url);
        return returnValue;
    }

    /**
     * Skips the registry and the scheme check and wraps the File directly.
     */
    public static FileElement getFileElement(File url) throws Exception {
        return new LocalFileElement(url);
    }

    /**
     * Builds the element, reads its body unencoded as UTF-8, and closes the element whatever
     * happens.
     */
    public static String getFileBody(String url) throws Exception {
        FileElement returnValue = getFileElement(url);

        try {
            return returnValue.getFileBody();
        } catch (Exception e) {
            throw e;
        } finally {
            returnValue.close();
        }
    }

    /**
     * Same as getFileBody(String), but converts the text from charSetFrom to charSetTo.
     */
    public static String getFileBody(String url, String charSetFrom, String charSetTo) throws Exception {
        FileElement returnValue = getFileElement(url);

        try {
            return returnValue.getFileBody(eMsTypes.ENC_8BIT, charSetFrom, charSetTo);
        } catch (Exception e) {
            throw e;
        } finally {
            returnValue.close();
        }
    }

    /**
     * Copies the content to out, which putStream closes.
     */
    public static void putFileBodyToStream(String url, OutputStream out) throws Exception {
        FileElement returnValue = getFileElement(url);

        try {
            returnValue.putStream(out);
        } catch (Exception e) {
            throw e;
        } finally {
            returnValue.close();
        }
    }

    public static void putFileBody(File url, OutputStream out) throws Exception {
        FileElement returnValue = getFileElement(url);

        try {
            returnValue.putStream(out);
        } catch (Exception e) {
            throw e;
        } finally {
            returnValue.close();
        }
    }

    /**
     * Writes obj.toString() to target through eMsFileWriter, which try-with-resources closes; a
     * null obj throws NullPointerException.
     */
    public static void toFile(String target, Object obj) throws Exception {
        try (eMsFileWriter writer = new eMsFileWriter(target)) {
            writer.write(obj.toString());
            writer.flush();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * An unknown enc falls back to the platform default charset. out is closed in every case, and
     * errors from close are ignored.
     */
    public static void toStream(OutputStream out, Object obj, String enc) throws Exception {
        try {
            if (enc != null) {
                try {
                    out.write(obj.toString().getBytes(enc));
                } catch (UnsupportedEncodingException e) {
                    out.write(obj.toString().getBytes());
                }
            } else {
                out.write(obj.toString().getBytes());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only a '/' after the first character splits the path: "dir/a.txt" gives "a.txt", while
     * "/a.txt" is returned whole.
     */
    public static final String getFileName(String URL) {
        String normalized = URL.replace('\\', '/');
        int idx = normalized.lastIndexOf("/");
        if (idx > 0) {
            return normalized.substring(idx + 1);
        }
        return normalized;
    }


    /**
     * Writes content to filename inside the dated directory for Cal.getDayDate() under BASE and
     * returns the full path.
     */
    public static String StoreTmpInfoFile(String BASE, String content, String filename) throws Exception {
        String storeFileName = CheckSubDirectory(BASE, Cal.getDayDate()) + "/" + filename;
        toFile(storeFileName, content);
        return storeFileName;
    }

    /**
     * The null argument resolves to the String[] overload, the more specific of the two.
     */
    public static String CheckSubDirectory(String BASE, String WORKDAY) throws IOException {
        return CheckSubDirectory(BASE, WORKDAY, null);
    }

    /**
     * Creates BASE/yyyy/MM/dd from WORKDAY one level at a time with mkdir, so BASE itself must
     * exist; the mkdir results are not checked. Example: "12345678" gives BASE/1234/56/78, and
     * SUB_LIST {"a","b"} nests further to BASE/1234/56/78/a/b. A WORKDAY shorter than 6 characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String CheckSubDirectory(String BASE, String WORKDAY, String[] SUB_LIST) throws IOException {
        String tmpStore = BASE.concat("/").concat(WORKDAY.substring(0, 4));
        File tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        tmpStore = tmpStore.concat("/").concat(WORKDAY.substring(4, 6));
        tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        // With exactly 8 characters the rest from index 6 is used. Longer values keep only
        // characters 6 and 7, so "1234567890" still ends in "78".
        tmpStore = (WORKDAY.length() > 8) ? tmpStore.concat("/").concat(WORKDAY.substring(6, 8))
                : tmpStore.concat("/").concat(WORKDAY.substring(6));
        tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        if (SUB_LIST != null) {
            for (int i = 0; i < SUB_LIST.length; i++) {
                tmpStore = tmpStore.concat("/").concat(SUB_LIST[i]);
                tmpFile = new File(tmpStore);
                if (!tmpFile.exists()) {
                    tmpFile.mkdir();
                }
            }
        }
        return tmpStore;
    }

    /**
     * Same layout as the String[] overload. A String[] nests each element in turn, and any other
     * object adds one level named by its toString().
     */
    public static String CheckSubDirectory(String BASE, String WORKDAY, Object SUB_LIST) throws IOException {
        String tmpStore = BASE.concat("/").concat(WORKDAY.substring(0, 4));
        File tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        tmpStore = tmpStore.concat("/").concat(WORKDAY.substring(4, 6));
        tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        tmpStore = (WORKDAY.length() > 8) ? tmpStore.concat("/").concat(WORKDAY.substring(6, 8))
                : tmpStore.concat("/").concat(WORKDAY.substring(6));
        tmpFile = new File(tmpStore);
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }
        if (SUB_LIST != null) {
            if (SUB_LIST instanceof String[]) {
                String[] subList = (String[]) SUB_LIST;
                for (int i = 0; i < subList.length; i++) {
                    tmpStore = tmpStore.concat("/").concat(subList[i]);
                    tmpFile = new File(tmpStore);
                    if (!tmpFile.exists()) {
                        tmpFile.mkdir();
                    }
                }
            } else {
                tmpStore = tmpStore.concat("/").concat(SUB_LIST.toString());
                tmpFile = new File(tmpStore);
                if (!tmpFile.exists()) {
                    tmpFile.mkdir();
                }
            }
        }
        return tmpStore;
    }

    /**
     * Creates every parent directory of the path but not its last segment, which is treated as a
     * file name. Returns true when done or when there is no '/', and false at the first mkdir that
     * fails. Example: "a/b/f" creates "a" and then "a/b".
     */
    public static boolean CheckSubDirectory(String BASE) throws IOException {
        String target = BASE.replace('\\', '/');

        int idx1 = target.indexOf("/");
        if (idx1 < 0) {
            return true;
        }

        // Starting after a leading slash skips the root, so "/a/b/f" creates "/a" and then "/a/b".
        int idx2 = (idx1 == 0) ? idx1 + 1 : 0;
        while (true) {
            idx1 = target.indexOf("/", idx2);

            if (idx1 < 0) {
                return true;
            }

            // Indices found in the normalized copy also apply to BASE, because replacing '\\' with
            // '/' keeps the length.
            File tmpFile = new File(BASE.substring(0, idx1));
            if (!tmpFile.exists()) {
                if (!tmpFile.mkdir()) {
                    return false;
                }
            }
            idx2 = idx1 + 1;
        }
    }

}
