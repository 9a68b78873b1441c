/*
 * Builds an rsa-sha256 DKIM-Signature line for a mail. DKIMSigner(domain, selector, keyPath) must
 * run first, because it sets the key, domain and selector that getDKIMZaltelioHeader reads. The
 * body is normalized to CRLF lines, canonicalized and hashed into bh=. The listed headers that are
 * present are canonicalized in a fixed order, followed by the DKIM header with an empty b=. That
 * text is signed, and the base64 signature is appended after b=. Both canonicalization modes
 * default to simple and can be changed through the setters.
 */
package com.zaltelio.tms.mapper.body;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * DKIM signer (RFC 6376, rsa-sha256) of the mails the mapper builds. DKIMSigner(domain, selector,
 * keyPath) loads the signing key (PKCS#8, PEM or DER); getDKIMZaltelioHeader gives the
 * DKIM-Signature header line over the headers present of SIGNED_HEADERS and the body as
 * getDKIMAmailBody gives it (lines ended by CRLF).
 */
@Component
public class DKIMSigner {

    /**
     * This order sets both the h= list and the order in which headers are signed; names are
     * matched case-insensitively.
     */
    private static final String[] SIGNED_HEADERS = {"From", "Reply-To", "Subject", "Date", "Message-ID", "MIME-Version", "Content-Type"};

    private String domain;
    private String selector;
    private String keyPath;
    private PrivateKey privateKey;
    private Canonicalization headerCanonicalization = Canonicalization.SIMPLE;
    private Canonicalization bodyCanonicalization = Canonicalization.SIMPLE;

    /**
     * The key file is read and parsed only on the first call or when the path changes; domain and
     * selector are replaced on every call.
     */
    public synchronized void DKIMSigner(String domain, String selector, String keyPath) throws Exception {
        if (privateKey == null || !keyPath.equals(this.keyPath)) {
            String text = new String(Files.readAllBytes(Paths.get(keyPath)), StandardCharsets.US_ASCII);
            // For PEM text, the armor lines are removed and the MIME decoder skips the line breaks
            // in the base64; any other file is taken as raw DER bytes.
            byte[] der = text.contains("-----BEGIN")
                    ? Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""))
                    : Files.readAllBytes(Paths.get(keyPath));
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            this.keyPath = keyPath;
        }
        this.domain = domain;
        this.selector = selector;
    }

    public void setHeaderCanonicalization(Canonicalization canonicalization) {
        this.headerCanonicalization = canonicalization;
    }

    public void setBodyCanonicalization(Canonicalization canonicalization) {
        this.bodyCanonicalization = canonicalization;
    }

    /**
     * The body with every line ended by CRLF, as it is signed and sent.
     */
    public String getDKIMAmailBody(String body) {
        // CRLF and lone CR both become LF first, so that no CR is doubled; for example "a\rb\n"
        // becomes "a\r\nb\r\n".
        return body.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n");
    }

    /**
     * The DKIM-Signature header line (without its line end) for the body and the header block.
     */
    public String getDKIMZaltelioHeader(String body, String headers) throws Exception {
        byte[] bodyHash = MessageDigest.getInstance("SHA-256")
                .digest(canonicalBody(getDKIMAmailBody(body)).getBytes(StandardCharsets.UTF_8));

        Map<String, String> present = new LinkedHashMap<>();
        for (String field : unfoldedFields(headers)) {
            int colon = field.indexOf(':');
            if (colon > 0) {
                // A field that appears more than once keeps only its last occurrence; its full raw
                // text is kept for simple canonicalization.
                present.put(field.substring(0, colon).trim().toLowerCase(), field);
            }
        }
        List<String> names = new ArrayList<>();
        StringBuilder signed = new StringBuilder();
        for (String name : SIGNED_HEADERS) {
            String field = present.get(name.toLowerCase());
            if (field != null) {
                names.add(name);
                signed.append(canonicalHeader(field)).append("\r\n");
            }
        }
        // t= is the current time in seconds. The tag list ends with an empty b=, which is the form
        // the signature is computed over.
        String dkim = "DKIM-Signature: v=1; a=rsa-sha256; c=" + headerCanonicalization.getName() + "/"
                + bodyCanonicalization.getName() + "; d=" + domain + "; s=" + selector
                + "; t=" + (System.currentTimeMillis() / 1000) + "; h=" + String.join(":", names)
                + "; bh=" + Base64.getEncoder().encodeToString(bodyHash) + "; b=";
        // The DKIM header is signed last and has no trailing CRLF.
        signed.append(canonicalHeader(dkim));

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
        return dkim + Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The header fields of the block, each with its folded lines (CRLF + WSP) kept. */
    private static List<String> unfoldedFields(String headers) {
        List<String> fields = new ArrayList<>();
        for (String line : headers.replace("\r\n", "\n").split("\n")) {
            // A line starting with a space or tab continues the previous field; such a line with
            // no field before it stands alone, and empty lines are dropped.
            if (!line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t') && !fields.isEmpty()) {
                fields.set(fields.size() - 1, fields.get(fields.size() - 1) + "\r\n" + line);
            } else if (!line.isEmpty()) {
                fields.add(line);
            }
        }
        return fields;
    }

    private String canonicalHeader(String field) {
        if (headerCanonicalization == Canonicalization.SIMPLE) {
            return field;
        }
        int colon = field.indexOf(':');
        // Relaxed mode unfolds the value, squeezes runs of space and tab, trims it and lowercases
        // the name; for example "Subject:  Hi\r\n  there " becomes "subject:Hi there".
        String value = field.substring(colon + 1).replace("\r\n", "").replaceAll("[ \t]+", " ").trim();
        return field.substring(0, colon).trim().toLowerCase() + ":" + value;
    }

    private String canonicalBody(String body) {
        String[] lines = body.split("\r\n", -1);
        StringBuilder out = new StringBuilder(body.length());
        int last = lines.length - 1;
        // Split with -1 keeps trailing empty strings, so "a\r\n\r\n" gives ["a","",""] and last
        // stops at 0, which drops the trailing blank lines.
        while (last >= 0 && (bodyCanonicalization == Canonicalization.RELAXED ? lines[last].trim().isEmpty() : lines[last].isEmpty())) {
            last--;
        }
        for (int i = 0; i <= last; i++) {
            String line = lines[i];
            if (bodyCanonicalization == Canonicalization.RELAXED) {
                line = line.replaceAll("[ \t]+", " ").replaceAll(" $", "");
            }
            out.append(line).append("\r\n");
        }
        // Under simple an empty body signs as a single CRLF; under relaxed it stays empty.
        if (out.length() == 0 && bodyCanonicalization == Canonicalization.SIMPLE) {
            out.append("\r\n");
        }
        return out.toString();
    }
}
