/*
 * Wraps two string ciphers behind static encrypt and decrypt overloads that take a cipher flag,
 * the data, and optionally a userKey and a useZip flag. The extra arguments are passed only to the
 * Zaltelio cipher. Each flag-based method returns null for null data, and also returns null when
 * the chosen cipher throws, after logging the stack trace. A caller therefore cannot tell failed
 * input from absent input. The ApnsKey methods take no flag and go straight to the Zaltelio
 * cipher.
 */
package com.zaltelio.tms.batch.lotteDuty.util;

import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.lottedfs.common.encryption.EncryptionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes each call by the isLotteEncrypt flag: exactly "N" selects the Zaltelio cipher, and any
 * other value, including null or lowercase "n", selects EncryptionHelper.
 */
public class LotteCryptoUtil {

	private final static Logger log = LoggerFactory.getLogger(LotteCryptoUtil.class);

	/**
	 * Logs the raw input before decoding and, on success, only the length of the result; null data
	 * skips both ciphers.
	 */
	public static String decrypt(String isLotteEncrypt, String data) {

		String returnStr = null;
		log.info("LotteCryptoUtil decrypt 31 str : {}", data);

		if(data == null) return returnStr;

		try {
			// The userKey-free overload of the Zaltelio cipher is used here, and EncryptionHelper
			// never takes a key in any overload.
			if ("N".equals(isLotteEncrypt)) {
				returnStr = ZaltelioDecryptor.decrypt(data);
			} else {
				returnStr = EncryptionHelper.decoding(data);
			}
		} catch (Exception e) {
			// Each branch assigns returnStr as its last step, so it is still null here and the
			// caller gets the same null as for null data.
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		log.info("LotteCryptoUtil decrypt 43  returnStr length : {}", returnStr == null ? 0 : returnStr.length());
		return returnStr;
	}

	/**
	 * Same null and failure contract as the two-argument form; under flag "N" both data and
	 * userKey go to the keyed Zaltelio decryptor.
	 */
	public static String decrypt(String isLotteEncrypt, String data, String userKey) {

		String returnStr = null;
		log.info("LotteCryptoUtil decrypt 48  str : {}", data);

		if(data == null) return returnStr;

		try {
			if ("N".equals(isLotteEncrypt)) {
				returnStr = ZaltelioDecryptor.decrypt(data, userKey);
			} else {
				returnStr = EncryptionHelper.decoding(data);
			}
		} catch (Exception e) {
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		log.info("LotteCryptoUtil decrypt 62  returnStr length : {}", returnStr == null ? 0 : returnStr.length());
		return returnStr;
	}

	/**
	 * Four-argument form: under flag "N" userKey and useZip both reach the Zaltelio decryptor,
	 * otherwise both are dropped.
	 */
	public static String decrypt(String isLotteEncrypt, String data, String userKey, boolean useZip) {

		String returnStr = null;
		log.info("LotteCryptoUtil decrypt 64 str : {}", data);

		if(data == null) return returnStr;

		try {
			if ("N".equals(isLotteEncrypt)) {
				returnStr = ZaltelioDecryptor.decrypt(data, userKey, useZip);
			} else {
				returnStr = EncryptionHelper.decoding(data);
			}
		} catch (Exception e) {
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		log.info("LotteCryptoUtil decrypt 82  returnStr length : {}", returnStr == null ? 0 : returnStr.length());

		return returnStr;
	}


	/**
	 * Unlike decrypt, the input is logged only as a length, but the encrypted result is logged in
	 * full on success.
	 */
	public static String encrypt(String isLotteEncrypt, String data) {

		String returnStr = null;
		log.info("LotteCryptoUtil decrypt 81 str length : {}", data == null ? 0 : data.length());

		if(data == null) return returnStr;

		try {
			if ("N".equals(isLotteEncrypt)) {
				returnStr = ZaltelioEncryptor.encrypt(data);
			} else {
				returnStr = EncryptionHelper.encoding(data);
			}
		} catch (Exception e) {
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		// returnStr is non-null here unless the chosen cipher itself returned null.
		log.info("LotteCryptoUtil decrypt 104  returnStr : {}", returnStr);

		return returnStr;
	}

	/**
	 * Keyed encrypt; userKey is used only when the flag is exactly "N".
	 */
	public static String encrypt(String isLotteEncrypt, String data, String userKey) {

		String returnStr = null;
		log.info("LotteCryptoUtil encrypt 98 str length : {}", data == null ? 0 : data.length());

		if(data == null) return returnStr;

		try {
			if ("N".equals(isLotteEncrypt)) {
				returnStr = ZaltelioEncryptor.encrypt(data, userKey);
			} else {
				returnStr = EncryptionHelper.encoding(data);
			}
		} catch (Exception e) {
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		log.info("LotteCryptoUtil encrypt 124  returnStr : {}", returnStr);

		return returnStr;
	}


	/**
	 * The only overload that logs the flag value and which cipher it picked.
	 */
	public static String encrypt(String isLotteEncrypt, String data, String userKey, boolean useZip) {

		String returnStr = null;
		log.info("LotteCryptoUtil encrypt 114 str length : {} , is LotteEncrypt : {}" , data == null ? 0 : data.length(), isLotteEncrypt);

		if(data == null) return returnStr;

		try {
			// useZip only affects the Zaltelio path, so the same data with a different flag can
			// round-trip differently only when isLotteEncrypt is "N".
			if ("N".equals(isLotteEncrypt)) {
				log.info("LotteCryptoUtil encrypt 114 Using ZaltelioEncrypt");
				returnStr = ZaltelioEncryptor.encrypt(data, userKey, useZip);
			} else {
				log.info("LotteCryptoUtil encrypt 114 Using LotteEncyprt");
				returnStr = EncryptionHelper.encoding(data);
			}
		} catch (Exception e) {
			log.error("LotteCryptoUtil ", e);
			e.printStackTrace();
			return returnStr;
		}

		log.info("LotteCryptoUtil encrypt 143  returnStr : {}", returnStr);

		return returnStr;
	}
	/**
	 * Unlike decrypt, the ApnsKey variants always use the Zaltelio cipher, do no null check and let
	 * exceptions propagate to the caller.
	 */
	public static String decryptApnsKey(String data) throws Exception {

		// The full input is logged before decryption, as in decrypt.
		log.info("LotteCryptoUtil decryptApnsKey 131 str:{}", data);
		return ZaltelioDecryptor.decrypt(data);
	}

	public static String decryptApnsKey(String data, String userKey) throws Exception {

		log.info("LotteCryptoUtil decryptApnsKey 135 str:{}", data);
		return ZaltelioDecryptor.decrypt(data, userKey);
	}

	public static String decryptApnsKey(String data, String userKey, boolean useZip) throws Exception {

		// Logs useZip alongside the input, unlike the other two decryptApnsKey overloads.
		log.info("LotteCryptoUtil decryptApnsKey 139 str:{}, useZip : {}", data, useZip);
		return ZaltelioDecryptor.decrypt(data, userKey, useZip);
	}

	/**
	 * No flag and no null guard here; the Zaltelio encryptor always handles the call.
	 */
	public static String encryptApnsKey(String data) {

		return ZaltelioEncryptor.encrypt(data);
	}

	public static String encryptApnsKey(String data, String userKey) {

		return ZaltelioEncryptor.encrypt(data, userKey);
	}

	public static String encryptApnsKey(String data, String userKey, boolean useZip) {

		return ZaltelioEncryptor.encrypt(data, userKey, useZip);
	}
}
