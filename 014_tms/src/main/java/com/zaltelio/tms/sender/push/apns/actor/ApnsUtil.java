/*
 * Static helpers for APNs sending: reading the topic from a PKCS#12 push certificate, building a
 * JSON image parameter, and computing an expiry time from a TTL in seconds.
 */
package com.zaltelio.tms.sender.push.apns.actor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApnsUtil {
	
	private static final Logger log = LoggerFactory.getLogger(ApnsUtil.class);

	private ApnsUtil() {
		throw new IllegalStateException("Utility class");
	}

    /**
     * Returns null when the file cannot be opened; otherwise delegates to the stream overload.
     */
    public static String getTopicName(String pushCert, String password) {
    	try {
			return getTopicName(new FileInputStream(pushCert), password);
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException [pushCert:{}]", pushCert);
			return null;
		}
    }

    public static String getTopicName(byte[] pushCert, String password) {
        return getTopicName(new ByteArrayInputStream(pushCert), password);
    }

    /**
     * Loads the keystore with the password, which must be non-null, and splits each certificate's
     * subject DN into key=value pairs. For a subject such as UID=com.example.app, CN=..., C=US,
     * the result is com.example.app. Keys are kept as written and later certificates overwrite
     * earlier pairs. Null is returned when no UID pair exists or the keystore cannot be loaded.
     */
    public static String getTopicName(InputStream p12InputStream, String password) {
        Map<String, String> m = new HashMap<>();
        try {
			KeyStore p12 = KeyStore.getInstance("pkcs12");
			p12.load(p12InputStream, password.toCharArray());
			Enumeration<String> e = p12.aliases();
			while (e.hasMoreElements()) {
			   String alias = e.nextElement();
			   X509Certificate c = (X509Certificate) p12.getCertificate(alias);
			   Principal subject = c.getSubjectDN();
			   String[] subjectArray = subject.toString().split(",");
			   for (String s : subjectArray) {
				   // Only the text between the first and second = is kept as the value.
				   String[] str = s.trim().split("=");
				   // skip fragments of values that contain a comma
				   if (str.length > 1) {
					   m.put(str[0], str[1]);
				   }
			   }
			}
		} catch (KeyStoreException e) {
			log.error("KeyStoreException", e);
		} catch (NoSuchAlgorithmException e) {
			log.error("NoSuchAlgorithmException", e);
		} catch (CertificateException e) {
			log.error("CertificateException", e);
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException", e);
		} catch (IOException e) {
			log.error("IOException", e);
		}
      return m.get("UID");
    }

    public static String makeImgParams(String richImg) {
        // A null input yields an empty string, not JSON.
        if(richImg == null) return "";

        JSONObject imgParamJson = new JSONObject();

        List<String> imgList = new ArrayList<String>();
        // Pieces are kept untrimmed: a.png,b.png gives {"img":["a.png","b.png"]}, and an empty
        // string gives a single empty entry.
        String[] richImgArray = richImg.split(",");

        for( String imgUrl : richImgArray ) {
            imgList.add(imgUrl);
        }

        imgParamJson.put("img" , imgList);

        return imgParamJson.toJSONString();
    }

    public static Date getInvalidationTime(int ttl) {
        // Multiplying by 1000L widens to long, so large TTLs cannot overflow int. For example, a
        // TTL of 60 gives an instant one minute from now.
        final long ttlmillisecs = System.currentTimeMillis() + (ttl * 1000L);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ttlmillisecs);      // assigns calendar to given date

        return calendar.getTime();
    }
}
