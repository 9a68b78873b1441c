/*
 * Stand-in (stubs/pluto-communicator): Base64 helper of the preview client library, which has no
 * published artifact. Only decode(byte[], charset), as the admin layer calls it.
 */
package pluto.util.convert;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class BASE64 {

    /** Decodes Base64 text (given as bytes) and reads the result in the given charset. */
    public static String decode(byte[] encoded, String charset) throws UnsupportedEncodingException {
        return new String(Base64.getMimeDecoder().decode(encoded), charset);
    }
}
