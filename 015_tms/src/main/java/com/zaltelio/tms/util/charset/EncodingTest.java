/*
 * Prints the bytes of A and of 한글 as hex under UTF-8, EUC-KR, UTF-16, CP949 and ASCII, so the
 * encodings can be compared side by side. main1 separately prints the JVM's encoding settings and
 * is not called by main.
 */
package com.zaltelio.tms.util.charset;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EncodingTest {

    public static void main1(String args[])
    {
        System.out.println(String.format("file.encoding: %s", System.getProperty("file.encoding")));
        System.out.println(String.format("defaultCharset: %s", Charset.defaultCharset().name()));
    }

    public static void main(String args[]) throws UnsupportedEncodingException
    {
        String character = "A";
        byte[] sourceBytes = character.getBytes("UTF-8");
        String strBytes = byteArrayToHex(sourceBytes);
        System.out.print("UTF-8:");
        System.out.println(strBytes);

        sourceBytes = character.getBytes("EUC-KR");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("EUC-KR:");
        System.out.println(strBytes);

        // Java's UTF-16 encoder writes a big-endian byte order mark first, so A prints as fe ff 00
        // 41.
        sourceBytes = character.getBytes("UTF-16");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("UTF-16:");
        System.out.println(strBytes);

        sourceBytes = character.getBytes("CP949");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("CP949:");
        System.out.println(strBytes);

        sourceBytes = character.getBytes("ASCII");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("ASCII:");
        System.out.println(strBytes);
        System.out.println();

        character = "한글";
        // Each Hangul syllable takes three bytes in UTF-8, so six hex pairs print before the text
        // is decoded back.
        sourceBytes = character.getBytes("UTF-8");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("UTF-8:");
        System.out.println(strBytes);
        System.out.println(new String(sourceBytes, "UTF-8"));

        String test = new String(character.getBytes("EUC-KR"), "EUC-KR");
        // getBytes() with no name uses the platform default charset, so the bytes under this label
        // follow that default and not EUC-KR.
        strBytes = byteArrayToHex(test.getBytes());
        System.out.print("EUC-KR:");
        System.out.println(strBytes);
        System.out.println(new String(test.getBytes("UTF-8"), "UTF-8"));

        sourceBytes = character.getBytes("UTF-16");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("UTF-16:");
        System.out.println(strBytes);

        sourceBytes = character.getBytes("CP949");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("CP949:");
        System.out.println(strBytes);

        // ASCII cannot hold Hangul, so getBytes writes ? (3f) for each syllable.
        sourceBytes = character.getBytes("ASCII");
        strBytes = byteArrayToHex(sourceBytes);
        System.out.print("ASCII:");
        System.out.println(strBytes);
    }

    public static String byteArrayToHex(byte[] ba)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b: ba) {
            // Masking with 0xff maps the signed byte into 0 to 255, so -19 prints as ed and not as
            // a negative value. A space follows each byte.
            sb.append(String.format("%02x ", b & 0xff));
        }
        return sb.toString();
    }
}
