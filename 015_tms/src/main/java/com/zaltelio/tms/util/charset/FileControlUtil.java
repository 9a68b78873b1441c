/*
 * Detects the character encoding of files, streams, strings and byte arrays, and reads text with
 * it. Stream detection uses ICU's CharsetDetector, which marks the stream, reads a prefix and
 * resets it, so the same stream can then be decoded from its start. It falls back to UTF-8 when
 * nothing matches. Byte and string detection uses UniversalDetector and returns null when unsure.
 * A separate path tries a list of charsets given by the caller against a file.
 */
package com.zaltelio.tms.util.charset;

import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;
import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileControlUtil {

    private static final Logger log = LoggerFactory.getLogger(FileControlUtil.class);

    /**
     * Buffers the whole stream in memory in 1 KB reads, then detects the charset on that copy and
     * decodes the copy with it. The caller's stream is not closed.
     */
    public String autoDetectCharsetInputStream(InputStream in) throws IOException {


        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        // the source stream is consumed, so detect on the collected bytes
        return result.toString(detectCharset(new ByteArrayInputStream(result.toByteArray())));
    }

    /**
     * Reads the file twice: once fully into memory for the text, and once through a stream used
     * only for detection, which the true flag closes.
     */
    public static String readAllFileTextForSmall(String fullPathFileName) throws IOException {
        return new String (
                Files.readAllBytes(Paths.get(fullPathFileName)),
                detectCharset(new BufferedInputStream(new FileInputStream(new File(fullPathFileName))), true)
        );
    }

    public static String charsetFile(String fullPathFileName) throws Exception {
        try (BufferedInputStream bis = new BufferedInputStream( new FileInputStream(new File(fullPathFileName)))) {
            return detectCharset(bis);

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Each constant captures its charset once, when the enum is first initialised. System reads
     * the sun.jnu.encoding property, and Jvm reads the JVM default charset.
     */
    enum LocalCharset {
        System,
        Jvm;

        private final String charset;
        LocalCharset() {
            if (name().equals("System") ) {
                charset = java.lang.System.getProperty("sun.jnu.encoding");
            } else {
                charset = java.nio.charset.Charset.defaultCharset().toString();
            }
        }

        public String charset() {
            return charset;
        }
    }

    public static String localSystemCharset() {
        return LocalCharset.System.charset();
    }
    public static String localJvmCharset() {
        return LocalCharset.Jvm.charset();
    }



    /**
     * Detection resets the buffered stream, so the reader starts at the file's first byte. If
     * job.offByOneError() is true, a failing line stops the read and its exception propagates. If
     * it is false, the failure is logged and reading goes on.
     */
    public static void readLineFileController(String fullPathFileName, LineTextExecutor job) throws Exception {
        try (BufferedInputStream bis = new BufferedInputStream( new FileInputStream(new File(fullPathFileName)))) {

            String charset = detectCharset(bis);

            try (BufferedReader r = new BufferedReader(new InputStreamReader(bis, charset))) {
                String s;
                int count = 1;
                while ((s = r.readLine()) != null) {
                    try {

                        job.task(s);
                        count++;

                    } catch (Exception e) {
                        if (job.offByOneError()) throw e;

                        log.error("file[{}] lines[{}] task error", fullPathFileName, count, e);
                    }
                }
            } catch(Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * getBytes() encodes with the platform default charset, so the result describes that encoding
     * and not the string's source.
     */
    public static String detectCharset(String data) {
        return detectCharset(data.getBytes());
    }

    /**
     * dataEnd must run before asking for a result. The method returns null unless the detector
     * reports done and the JVM supports the name.
     */
    public static String detectCharset(byte[] bytes) {
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(bytes, 0, bytes.length);
        detector.dataEnd();
        String detectedCharset = detector.getDetectedCharset();
        if (detectedCharset != null && detector.isDone() && Charset.isSupported(detectedCharset)) {
            return detectedCharset;
        }
        return null;
    }
    
    /**
     * The stream is closed here only when finallyStreamClose is true. The close sits in finally,
     * so this holds on failure too.
     */
    private static String detectCharset(InputStream in, boolean finallyStreamClose) throws IOException {

        com.ibm.icu.text.CharsetDetector cd = new com.ibm.icu.text.CharsetDetector();

        try {

            // the detector needs mark/reset support
            if (in instanceof FileInputStream) {
                cd.setText(new BufferedInputStream(in));
            } else {
                cd.setText(in);
            }

            CharsetMatch cm = cd.detect();

            if (cm != null) {
                return cm.getName();
            }
            log.warn("failed finding charset so return default[UTF-8]");
            return StandardCharsets.UTF_8.name();

        } finally {

            if (finallyStreamClose) {
                in.close();
            }
        }
    }
    private static String detectCharset(InputStream in) throws IOException {
        return detectCharset(in, false);
    }
    /**
     * Decodes the stream with its detected charset into a String. An exception is logged, and
     * whatever text was written so far is returned.
     */
    public String changedToUTF8(InputStream in) {

        StringWriter writer = new StringWriter();

        try {

            // the stream is read again after detection, so it needs mark/reset support
            if (in instanceof FileInputStream) {
                in = new BufferedInputStream(in);
            }
            String charset = detectCharset(in);
            // Input that is already UTF-8 is copied as UTF-8.
            if (!isUTF8(charset)) {
                IOUtils.copy(in, writer, detectCharset(in));
            } else {
                IOUtils.copy(in, writer, StandardCharsets.UTF_8.name());
            }

        } catch (Exception e) {
            log.error("charset change error so try default read", e);
        }

        return writer.toString();
    }

    /**
     * Compares without regard to case; a null name gives false.
     */
    private static boolean isUTF8(String charset) {
        return StandardCharsets.UTF_8.name().equalsIgnoreCase(charset);
    }


    /**
     * decode(ByteBuffer) resets the decoder, and a fresh decoder throws on malformed or unmappable
     * bytes, so true means the whole array decoded.
     */
    private boolean identify(byte[] bytes, CharsetDecoder decoder) {
        try {
            decoder.decode(ByteBuffer.wrap(bytes));
        } catch (CharacterCodingException e) {
            return false;
        }
        return true;
    }


    /**
     * Encodes and decodes with the same encoding, so characters it cannot represent come back as
     * its replacement: 한글 with ASCII gives ??.
     */
    public static String convert(String str, String encoding) throws IOException {
        ByteArrayOutputStream requestOutputStream = new ByteArrayOutputStream();
        requestOutputStream.write(str.getBytes(encoding));

        return requestOutputStream.toString(encoding);
    }


    /**
     * Decodes the file in 4 KB buffers with the default charset. Only the decoder description is
     * printed; the decoded characters are not kept.
     */
    public static void readWithBuffers(File f) throws Exception {

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(f);
            FileChannel channel = fis.getChannel();
            CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
            System.out.println("default charset=" + decoder.toString());
            ByteBuffer bbuf = ByteBuffer.allocate(4 * 1024);
            CharBuffer cbuf = CharBuffer.allocate(4 * 1024);

            while (true) {
                if (-1 == channel.read(bbuf)) {
                    decoder.decode(bbuf, cbuf, true);
                    decoder.flush(cbuf);
                    break;
                }

                bbuf.flip();

                CoderResult res = decoder.decode(bbuf, cbuf, false);

                // OVERFLOW means the char buffer is full, so it is emptied. UNDERFLOW needs more
                // input, so compact moves the undecoded tail bytes to the front.
                if (CoderResult.OVERFLOW == res) {
                    cbuf.clear();
                } else if (CoderResult.UNDERFLOW == res) {
                    bbuf.compact();
                }
            }

            return;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Returns the first charset, in array order, that the file check accepts, or null if none does
     * or the array is empty. An unknown name makes Charset.forName throw.
     */
    public Charset detectCharset(File f, String[] charsets) {
        Charset charset = null;    
        for (String charsetName : charsets ) {
            charset = detectCharset(f, Charset.forName(charsetName));
            if (charset != null) break; 
       }
        return charset;
    }
    
    private Charset detectCharset(File f, Charset charset) {
        BufferedInputStream input = null;
        
        try {
            input = new BufferedInputStream(new FileInputStream(f));

            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();

            byte[] buffer = new byte[512];
            boolean identified = false;
            // Stops at the first 512-byte chunk that decodes cleanly, so one clean chunk is enough
            // to accept the charset. An exception, such as a missing file, returns null.
            while ((input.read(buffer) != -1) && (!identified)) {
                identified = identify(buffer, decoder); 
            }

            if (identified) {
                return charset;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }    
        }
    }
    
}
