/*
 * Stand-in (stubs/unisafemail): the secure-mail maker, which has no published artifact. Only the
 * members the MAPPER (008_tms) calls. generateCombineMail packs the mail content and its
 * attachments, encrypts the package with AES under a key derived from the recipient's password
 * (PBKDF2) and returns an HTML page that shows the password question and carries the encrypted
 * package (Base64). A template set with setTemplate is an HTML file in which {QUESTION} and {DATA}
 * are replaced; otherwise a plain built-in page is used.
 */
package com.unisecure.unisafemail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class UniSafeSMailMaker {

	private static final String DEFAULT_TEMPLATE = "<html><head><meta charset=\"UTF-8\"></head><body>"
			+ "<p>{QUESTION}</p><div id=\"secure-data\" style=\"display:none\">{DATA}</div></body></html>";

	private String template;

	/** The stand-in checks no licence: the file named by the caller only has to be readable. */
	public static void init(String licPath) throws Exception {
		Files.readAllBytes(Paths.get(licPath));
	}

	/** The stand-in has only the Java implementation. */
	public static void setUseJava() {
	}

	public void setTemplate(String path) throws Exception {
		template = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	/**
	 * @param page true: the whole HTML page (template); false: the encrypted package only
	 */
	public String generateCombineMail(String content, AttachsSet attachs, boolean page, String question, String pwd)
			throws Exception {
		StringBuilder pack = new StringBuilder("CONTENT\n").append(encode(content.getBytes(StandardCharsets.UTF_8)));
		if (attachs != null) {
			for (int i = 0; i < attachs.names.size(); i++) {
				pack.append("\nATTACH ").append(attachs.names.get(i)).append('\n').append(encode(attachs.contents.get(i)));
			}
		}
		byte[] salt = new byte[16];
		byte[] iv = new byte[12];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		random.nextBytes(iv);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(pack.toString().getBytes(StandardCharsets.UTF_8));
		String data = encode(salt) + "." + encode(iv) + "." + encode(sealed);
		if (!page) {
			return data;
		}
		String html = template != null ? template : DEFAULT_TEMPLATE;
		return html.replace("{QUESTION}", question == null ? "" : question).replace("{DATA}", data);
	}

	private static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
