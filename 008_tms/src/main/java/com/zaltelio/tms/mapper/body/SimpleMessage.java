/*
 * Holds the settings of one mail body part (type code, transfer encoding, charset, name and
 * message ID) and writes MIME header blocks and encoded bodies for it to an OutputStream. Each
 * header method first sets these fields from its arguments or campaign properties, then builds the
 * header text from them. The output of a call therefore depends on fields left by earlier calls on
 * the same instance, and the static MESSAGE_ID_TAIL is shared by all instances. Body encoding is
 * delegated to MimeConvertor, and placeholder substitution to StringConvertUtil.
 */
package com.zaltelio.tms.mapper.body;

import com.zaltelio.tms.mapper.util.BASE64;
import com.zaltelio.tms.mapper.util.Message;
import com.zaltelio.tms.mapper.util.MimeConvertor;
import com.zaltelio.tms.mapper.util.StringConvertUtil;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.mapper.util.eMsTypes;

import freemarker20.template.SimpleHash;

import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SimpleMessage implements Message {

	private static final Logger log = LoggerFactory.getLogger(SimpleMessage.class);

	/**
	 * Parsed body that getContentName falls back on when no explicit name has been set.
	 */
	protected BodyParser PARSED_CONTENT;
	/**
	 * Static, so one value is shared by every instance; the constructor and several header methods
	 * overwrite it, and setMessageID and the Message-ID lines read whatever was written last.
	 */
	public static String MESSAGE_ID_TAIL = "@TMS_SMTP_V5.0";
	/**
	 * Type codes used by the header switches: 1 and 3 give text/plain, 2 and 4 text/html, 5
	 * application/octet-stream, 6 image/jpeg, and any other code, such as 7, falls to text/html
	 * with an unquoted charset.
	 */
	protected Short CONTENT_TYPE = new Short((short) 2); // default ContentType
															// = HTML
	protected Short CONTENT_ENCODING = new Short(eMsTypes.ENC_8BIT); // default
																// ContentEncodingType
																// = 8bit
	protected String CHAR_SET = null;
	/**
	 * Set from SCHD_ID by several methods; the Message-ID header lines build their own value, and
	 * this field reaches a header only through getMessageID in the Content-ID line.
	 */
	protected String MESSAGE_ID = null;
	protected String CONTENT_NAME = null;
	/**
	 * Keeps the text of the last single-part header written.
	 */
	protected String MESSAGE_HEADER = null;
	/**
	 * Template text that convert substitutes placeholders into.
	 */
	protected String contents = null;

	/**
	 * Spring injects this after construction; the header methods rebuild MESSAGE_ID_TAIL from it,
	 * and putHeaderToStreamContent fills it from its argument when it is empty.
	 */
	@Value("${mapper.mail.smtp.localhost}")
	public String smtpLocalhost;

	/**
	 * Reused for every timestamp by resetting its time, so each Message-ID carries the moment of
	 * its own call.
	 */
	private Date myDate = new Date();
	/**
	 * nextInt(8999) returns 0 to 8998, and adding MIN_RANDOM_VALUE gives a four-digit suffix from
	 * 1000 to 9998.
	 */
	private int MAX_RANDOM_VALUE = 8999;
	private int MIN_RANDOM_VALUE = 1000;
	private Random rnd = new Random();

	public SimpleMessage() {

		// Spring field injection happens after the constructor, so smtpLocalhost is still null
		// here and the fallback name is used.
		String localHost = smtpLocalhost;

		if (StringUtil.isNull(localHost)) {
			localHost = "TMS_SMTP_V5.0";
		}

		// Keeps only the text between brackets: "[mail.local]" becomes mail.local, and
		// "[mail.local" with no closing bracket also becomes mail.local.
		int idx1 = localHost.indexOf("[");

		if (idx1 > -1) {
			int idx2 = localHost.indexOf("]");
			localHost = localHost.substring(idx1 + 1, idx2 > -1 ? idx2 : localHost.length());
		}

		// Rewrites the shared static tail and seeds MESSAGE_ID as the current milliseconds
		// followed by the tail, e.g. <millis>@TMS_SMTP_V5.0.
		MESSAGE_ID_TAIL = "@" + localHost;
		MESSAGE_ID = String.valueOf(System.currentTimeMillis()).concat(MESSAGE_ID_TAIL);
	}

	@Override
	public void setContentType(Short type) {
		this.CONTENT_TYPE = type;
	}

	@Override
	public Short getContentType() {
		return this.CONTENT_TYPE;
	}

	@Override
	public void setCharSet(String charset) {
		this.CHAR_SET = charset;
	}

	@Override
	public String getCharSet() {
		return this.CHAR_SET;
	}

	@Override
	public void setContentEncoding(Short enc_type) {
		this.CONTENT_ENCODING = enc_type;
	}

	@Override
	public Short getContentEncoding() {
		return this.CONTENT_ENCODING;
	}

	@Override
	public void setContent(BodyParser content) {
		this.PARSED_CONTENT = content;
	}

	@Override
	public BodyParser getContent() {
		return this.PARSED_CONTENT;
	}

	/**
	 * Runs up to three substitution passes through one reused buffer, each pass taking the
	 * previous result as its input. info1 is skipped when null and must otherwise be a Map or
	 * SimpleHash; info2 always runs, using @{...} markers. Synchronized, so callers on the same
	 * instance run one at a time.
	 */
	public synchronized String convert(Object info1, Object info2, Properties prop) throws Exception {

		StringBuffer buffer = new StringBuffer(2048);

		// prop values first, then info1 and info2 values
		StringConvertUtil.convertString(buffer, this.contents, prop, "${", "}", false, true);

		String tmpString = buffer.toString();
		// setLength(0) empties the buffer for the next pass while keeping its capacity.
		buffer.setLength(0);

		if (info1 != null) {
			if ((info1 instanceof Map) || (info1 instanceof SimpleHash)) {
				StringConvertUtil.convertString(buffer, tmpString, info1, "${", "}", false, false);

				tmpString = buffer.toString();
				buffer.setLength(0);
			} else {
				// Any other non-null info1 type aborts the conversion.
				throw new RuntimeException("UNSUPPORTED HASH TYPE");
			}

		}

		StringConvertUtil.convertString(buffer, tmpString, info2, "@{", "}", false, false);

		return buffer.toString();

	}

	@Override
	public void putStringMessageToStreamSimple(Object info1, Properties prop, OutputStream out, String tempContent,
			String charSet) throws Exception {
		// The body is tempContent as given; the type is forced to HTML, the charset to euc-kr and
		// the message ID to SCHD_ID before encoding.
		String returnValue = tempContent;

		this.CONTENT_TYPE = new Short((short) 2);
		this.CHAR_SET = "euc-kr";
		this.MESSAGE_ID = (String) prop.get("SCHD_ID");

		if (log.isDebugEnabled()) {
			log.debug("message original body", returnValue);
		}

		// CONTENT_ENCODING 유무
		switch (this.CONTENT_ENCODING) {
		// The switch unboxes CONTENT_ENCODING, so it must be non-null. Base64 and quoted-printable
		// convert from euc-kr to the charSet argument, while uuencode and 7bit use CHAR_SET, which
		// was just set to euc-kr; 8bit and any other code write the text's bytes in charSet
		// unchanged.
		case eMsTypes.ENC_BASE64:
			MimeConvertor.putMimeToStream(out, returnValue, "euc-kr", charSet, this.CONTENT_ENCODING);
			break;
		case eMsTypes.ENC_QP:
			MimeConvertor.putMimeToStream(out, returnValue, "euc-kr", charSet, this.CONTENT_ENCODING);
			break;
		case eMsTypes.ENC_UUENCODE:
		case eMsTypes.ENC_7BIT:
			MimeConvertor.putMimeToStream(out, returnValue, "euc-kr", this.CHAR_SET, this.CONTENT_ENCODING);
			break;
		default:
			out.write(returnValue.getBytes(charSet));
		}

		if (log.isDebugEnabled()) {
			log.debug("message convert body", out.toString());
		}

	}

	@Override
	public void putStringMessageToStreamNew(Object info1, Properties prop, OutputStream out) throws Exception {
		// The body is taken from the stream's current toString, not from an argument, and the
		// encoded result is written back to the same stream.
		String returnValue = out.toString();
		this.CONTENT_TYPE = new Short((short) 5);
		this.CHAR_SET = (String) prop.get("ATTACH_CHARSET");
		this.setContentName((String) prop.get("ATTACH_NAME"));
		this.MESSAGE_ID = (String) prop.get("SCHD_ID");

		// Encoding is forced to base64, so the switch below takes its first group and passes
		// ATTACH_CHARSET as the target charset.
		this.setContentEncoding(new Short(eMsTypes.ENC_BASE64));

		// CONTENT_ENCODING 유무
		switch (this.CONTENT_ENCODING) {
		case eMsTypes.ENC_BASE64:
		case eMsTypes.ENC_QP:
		case eMsTypes.ENC_UUENCODE:
		case eMsTypes.ENC_7BIT:

			MimeConvertor.putMimeToStreamNew(out, returnValue, "euc-kr", this.CHAR_SET, this.CONTENT_ENCODING);
			break;
		default:
			out.write(returnValue.getBytes("UTF-8"));
		}

		if (log.isDebugEnabled()) {
			log.debug("message convert body", out.toString());
		}
	}

	@Override
	public void putHeaderToStream(OutputStream out, int bodyType, String contentMimeEncodeType) throws Exception {

		// Rebuilds the shared tail from the injected host on every call.
		MESSAGE_ID_TAIL = "@" + this.smtpLocalhost;

		// Set Content Type and Encoding
		try {
			// bodyType 1 gives type 5; bodyType 2 picks the type and encoding from
			// contentMimeEncodeType; any other bodyType gives 4. For example, 2 with "base64" sets
			// type 7 and base64, which renders as text/html, an unquoted charset and base64. An
			// unknown encode name leaves CONTENT_ENCODING as before.
			switch (bodyType) {
			case 1:
				this.CONTENT_TYPE = (short) 5;
				break;
			case 2:

				if ("base64".equals(contentMimeEncodeType)) {
					this.CONTENT_TYPE = (short) 7;
					this.CONTENT_ENCODING = eMsTypes.ENC_BASE64;
				} else if ("8bit".equals(contentMimeEncodeType)) {
					this.CONTENT_TYPE = (short) 2;
					this.CONTENT_ENCODING = eMsTypes.ENC_8BIT;
				} else if ("quoted-printable".equals(contentMimeEncodeType)) {
					this.CONTENT_TYPE = (short) 7;
					this.CONTENT_ENCODING = eMsTypes.ENC_QP;
				} else {
					this.CONTENT_TYPE = (short) 5;
				}
				break;
			default:
				this.CONTENT_TYPE = (short) 4;
			}
		} catch (Exception e) {
			throw new Exception("[ERROR] Message Header Init Fail:{}", e);
		}

		StringBuffer buffer = null;

		try {
			// Message-ID is the 14-digit timestamp, the four-digit random number, _TMS and the
			// tail, e.g. <timestamp>4321_TMS@host.
			FastDateFormat fdf = FastDateFormat.getInstance("yyyyMMddHHmmss");

			myDate.setTime(System.currentTimeMillis());

			buffer = new StringBuffer(512);

			buffer.append("Message-ID: <");
			buffer.append(fdf.format(myDate));
			buffer.append((rnd.nextInt(MAX_RANDOM_VALUE) + MIN_RANDOM_VALUE));
			buffer.append("_TMS");
			buffer.append(MESSAGE_ID_TAIL);
			buffer.append(">\r\n");

			buffer.append("Content-Type: ");

			switch (this.CONTENT_TYPE) {
			case 1:
			case 3:
				buffer.append("text/plain;");
				break;
			case 2:
			case 4:
				buffer.append("text/html;");
				break;
			case 5:
				buffer.append("application/octet-stream;");
				break;
			case 6:
				buffer.append("image/jpeg;");
				break;

			default:
				buffer.append("text/html;");
			}

			// Text codes get a quoted charset, 5 and 6 get a name written as an RFC 2047 base64
			// encoded word from getContentName, and other codes such as 7 get an unquoted charset;
			// if CHAR_SET was never set, the word null is appended.
			switch (this.CONTENT_TYPE) {
			case 1:
			case 2:
			case 3:
			case 4:
				buffer.append("\tcharset=\"");
				buffer.append(this.CHAR_SET);
				buffer.append("\"\r\n");
				break;
			case 5:
			case 6:
				buffer.append("\tname=\"=?");
				buffer.append(this.CHAR_SET);
				buffer.append("?B?");
				buffer.append(BASE64.encode(getContentName()));
				buffer.append("?=\"\r\n");

				break;
			default:
				buffer.append("\tcharset=");
				buffer.append(this.CHAR_SET);
				buffer.append("\r\n");
			}

			buffer.append("Content-Transfer-Encoding: ");

			// Types 5 and 6 are always declared base64; the others take their header from
			// CONTENT_ENCODING, with 8bit for unknown codes.
			if (this.CONTENT_TYPE != 5 && this.CONTENT_TYPE != 6) {
				switch (this.CONTENT_ENCODING) {
				case eMsTypes.ENC_BASE64:
					buffer.append("base64");
					break;
				case eMsTypes.ENC_QP:
					buffer.append("quoted-printable");
					break;
				case eMsTypes.ENC_UUENCODE:
					buffer.append("uuencode");
					break;
				case eMsTypes.ENC_8BIT:
					buffer.append("8bit");
					break;
				case eMsTypes.ENC_7BIT:
					buffer.append("7bit");
					break;
				default:
					buffer.append("8bit");
				}

			} else {
				buffer.append("base64");
			}
			buffer.append("\r\n");

			// Type 4 (text/html) also gets an attachment disposition, like type 5; both need a
			// content name, which may come from the parsed body.
			if (this.CONTENT_TYPE == 5 || this.CONTENT_TYPE == 4) {
				buffer.append("Content-Disposition: attachment;\r\n");
				buffer.append("\tfilename=\"=?");
				buffer.append(this.CHAR_SET);
				buffer.append("?B?");
				buffer.append(BASE64.encode(getContentName()));
				buffer.append("?=\"\r\n");
			}

			if (this.CONTENT_TYPE == 6) {
				buffer.append("Content-ID: <");
				buffer.append(getMessageID());
				buffer.append(">\r\n");
			}

			// Stored before writing; the header is encoded as UTF-8 bytes whatever CHAR_SET holds.
			this.MESSAGE_HEADER = buffer.toString();

			// Write Header
			out.write(this.MESSAGE_HEADER.getBytes("UTF-8"));
			buffer = null;
		} finally {
			buffer = null;
		}

	}

	public void putHeaderToStreamMime(OutputStream out, int bodyType, String contentMimeEncodeType, String boundary)
			throws Exception {

		MESSAGE_ID_TAIL = "@" + this.smtpLocalhost;

		StringBuffer buffer = null;

		try {
			FastDateFormat fdf = FastDateFormat.getInstance("yyyyMMddHHmmss");

			myDate.setTime(System.currentTimeMillis());

			buffer = new StringBuffer(512);

			buffer.append("Message-ID: <");
			buffer.append(fdf.format(myDate));
			buffer.append((rnd.nextInt(MAX_RANDOM_VALUE) + MIN_RANDOM_VALUE));
			buffer.append("_TMS");
			buffer.append(MESSAGE_ID_TAIL);
			buffer.append(">\r\n");

			buffer.append("Content-Type: multipart/mixed;");
			buffer.append("\tboundary=\"");
			buffer.append(boundary);
			buffer.append("\"");
			// The blank line closes the top-level header block; the part headers are written
			// afterwards by other calls.
			buffer.append("\r\n\r\n");

			// getBytes() with no argument uses the platform default charset, unlike the UTF-8 used
			// by the other header methods.
			out.write(buffer.toString().getBytes());
			buffer = null;
		} finally {
			buffer = null;
		}

	}

	@Override
	public void putHeaderToStreamAttach(OutputStream out, Map<String, Object> attachMap, Properties campProp,
			Map<String, Object> userMap, boolean isContent) throws Exception {
		StringBuffer buffer = null;

		try {
			FastDateFormat fdf = FastDateFormat.getInstance("yyyyMMddHHmmss");

			myDate.setTime(System.currentTimeMillis());

			// Secure mode applies only when SECURE_YN is Y (any case) and the part is the content.
			// Then the charset comes from NLS_LANG, with UTF-8 as the default, and the name from
			// the user's SECURE_ATTACH_NAME; otherwise both come from the attachment map.
			if (campProp.getProperty("SECURE_YN", "N").equalsIgnoreCase("Y") && isContent) {

				this.CHAR_SET = campProp.getProperty("NLS_LANG", "UTF-8");
				this.setContentName((String) userMap.get("SECURE_ATTACH_NAME"));

			} else {
				this.CHAR_SET = (String) attachMap.get("ATTACH_CHARSET");
				this.setContentName((String) attachMap.get("ATTACH_NAME"));
			}

			this.MESSAGE_ID = campProp.getProperty("SCHD_ID");

			buffer = new StringBuffer(512);

			// MESSAGE_ID_TAIL is not rebuilt here, so it carries whatever the constructor or the
			// last header call left.
			buffer.append("Message-ID: <");
			buffer.append(fdf.format(myDate));
			buffer.append((rnd.nextInt(MAX_RANDOM_VALUE) + MIN_RANDOM_VALUE));
			buffer.append("_TMS");
			buffer.append(MESSAGE_ID_TAIL);
			buffer.append(">\r\n");

			buffer.append("Content-Type: ");

			// Attachment parts are always application/octet-stream with base64 transfer encoding,
			// and the encoded name appears both as the Content-Type name and as the
			// Content-Disposition filename.
			buffer.append("application/octet-stream;");

			buffer.append("\tname=\"=?");
			buffer.append(this.CHAR_SET);
			buffer.append("?B?");
			buffer.append(BASE64.encode(getContentName()));
			buffer.append("?=\"\r\n");

			buffer.append("Content-Transfer-Encoding: ");
			buffer.append("base64");
			buffer.append("\r\n");

			buffer.append("Content-Disposition: attachment;");
			buffer.append("\tfilename=\"=?");
			buffer.append(this.CHAR_SET);
			buffer.append("?B?");
			buffer.append(BASE64.encode(getContentName()));
			buffer.append("?=\"\r\n");

			this.MESSAGE_HEADER = buffer.toString();

			// Write Header
			out.write(this.MESSAGE_HEADER.getBytes("UTF-8"));
			buffer = null;
		} finally {
			buffer = null;
		}

	}

	@Override
	public void putHeaderToStreamContent(OutputStream out, Properties campProp, String contentMimeEncodeType,String propLocalhost)
			throws Exception {

		// Set Localhost value
		if (StringUtil.isNull(this.smtpLocalhost)) {
			// Used only when StringUtil.isNull reports the injected host empty; once filled, the
			// value stays for later calls on this instance.
			this.smtpLocalhost = propLocalhost;
		}

		MESSAGE_ID_TAIL = "@" + this.smtpLocalhost;

		StringBuffer buffer = null;

		try {
			FastDateFormat fdf = FastDateFormat.getInstance("yyyyMMddHHmmss");

			myDate.setTime(System.currentTimeMillis());

			// Set Content Type and Encoding
			String contentType = campProp.getProperty("CONTENT_TYPE");
			// The CONTENT_TYPE property must be present, because equalsIgnoreCase is called on it.
			// T maps to 1, H or L to 2, and anything else to 5, so the initial 1 is always
			// replaced.
			Short contentEmsType = new Short((short) 1);

			if (contentType.equalsIgnoreCase("T")) {
				contentEmsType = new Short((short) 1);
			} else if (contentType.equalsIgnoreCase("H") || contentType.equalsIgnoreCase("L")) {
				contentEmsType = new Short((short) 2);

			} else {
				contentEmsType = new Short((short) 5);
			}

			// 본문 ContentType
			if (contentEmsType != 5 && "base64".equals(contentMimeEncodeType)) {

				// For a type other than 5, base64 or quoted-printable switches the code to 7,
				// which the switches below render as text/html with an unquoted charset; for
				// example, T with quoted-printable gives text/html, charset=<NLS_LANG> and
				// quoted-printable. 8bit keeps the code, and any other value leaves
				// CONTENT_ENCODING as earlier calls left it.
				contentEmsType = (short) 7;
				this.CONTENT_ENCODING = eMsTypes.ENC_BASE64;

			} else if (contentEmsType != 5 && "quoted-printable".equals(contentMimeEncodeType)) {

				contentEmsType = (short) 7;
				this.CONTENT_ENCODING = eMsTypes.ENC_QP;

			} else if (contentEmsType != 5 && "8bit".equals(contentMimeEncodeType)) {

				this.CONTENT_ENCODING = eMsTypes.ENC_8BIT;

			}

			// Taken from NLS_LANG with no default; when the property is absent, the header gets
			// the text null.
			this.CHAR_SET = (String) campProp.get("NLS_LANG");
			this.MESSAGE_ID = campProp.getProperty("SCHD_ID");

			buffer = new StringBuffer(512);

			buffer.append("Message-ID: <");
			buffer.append(fdf.format(myDate));
			buffer.append((rnd.nextInt(MAX_RANDOM_VALUE) + MIN_RANDOM_VALUE));
			buffer.append("_TMS");
			buffer.append(MESSAGE_ID_TAIL);
			buffer.append(">\r\n");

			buffer.append("Content-Type: ");

			// Works from the local contentEmsType, so this method leaves the CONTENT_TYPE field
			// unchanged.
			switch (contentEmsType) {
			case 1:
			case 3:
				buffer.append("text/plain;");
				break;
			case 2:
			case 4:
				buffer.append("text/html;");
				break;
			case 5:
				buffer.append("application/octet-stream;");
				break;
			case 6:
				buffer.append("image/jpeg;");
				break;

			default:
				buffer.append("text/html;");
			}

			switch (contentEmsType) {
			case 1:
			case 2:
			case 3:
			case 4:
				buffer.append("\tcharset=\"");
				buffer.append(this.CHAR_SET);
				buffer.append("\"\r\n");
				break;
			case 5:
			case 6:
				buffer.append("\tname=\"=?");
				buffer.append(this.CHAR_SET);
				buffer.append("?B?");
				buffer.append(BASE64.encode(getContentName()));
				buffer.append("?=\"\r\n");

				break;
			default:
				buffer.append("\tcharset=");
				buffer.append(this.CHAR_SET);
				buffer.append("\r\n");
			}

			buffer.append("Content-Transfer-Encoding: ");

			if (contentEmsType != 5 && contentEmsType != 6) {
				switch (this.CONTENT_ENCODING) {
				case eMsTypes.ENC_BASE64:
					buffer.append("base64");
					break;
				case eMsTypes.ENC_QP:
					buffer.append("quoted-printable");
					break;
				case eMsTypes.ENC_UUENCODE:
					buffer.append("uuencode");
					break;
				case eMsTypes.ENC_8BIT:
					buffer.append("8bit");
					break;
				case eMsTypes.ENC_7BIT:
					buffer.append("7bit");
					break;
				default:
					buffer.append("8bit");
				}

			} else {
				buffer.append("base64");
			}
			buffer.append("\r\n");

			// Code 5 content gets a disposition with the encoded name, which needs a content name
			// or a parsed body.
			if (contentEmsType == 5 || contentEmsType == 4) {
				buffer.append("Content-Disposition: attachment;\r\n");
				buffer.append("\tfilename=\"=?");
				buffer.append(this.CHAR_SET);
				buffer.append("?B?");
				buffer.append(BASE64.encode(getContentName()));
				buffer.append("?=\"\r\n");
			}

			if (contentEmsType == 6) {
				buffer.append("Content-ID: <");
				buffer.append(getMessageID());
				buffer.append(">\r\n");
			}

			this.MESSAGE_HEADER = buffer.toString();

			// Write Header
			out.write(this.MESSAGE_HEADER.getBytes("UTF-8"));
			buffer = null;
		} finally {
			buffer = null;
		}
	}

	@Override
	public void setMessageID(String id) {
		if (id.endsWith(MESSAGE_ID_TAIL)) {
			this.MESSAGE_ID = id;
		} else {
			this.MESSAGE_ID = id.concat(MESSAGE_ID_TAIL);
		}
	}

	@Override
	public String getMessageID() {
		return this.MESSAGE_ID;
	}

	@Override
	public String getContentName() {
		// An explicit name takes precedence; with none set, PARSED_CONTENT must be non-null, or
		// this throws NullPointerException.
		return this.CONTENT_NAME == null ? this.PARSED_CONTENT.getName() : this.CONTENT_NAME;
	}

	@Override
	public void setContentName(String name) {
		this.CONTENT_NAME = name;

	}

	@Override
	protected void finalize() {
	}
}
