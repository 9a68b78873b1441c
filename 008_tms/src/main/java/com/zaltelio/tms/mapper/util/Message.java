/*
 * Describes a serializable message: content type and encoding as Short codes, a charset, an ID, a
 * content name and a BodyParser body, plus methods that write the message or its headers to an
 * OutputStream. Each writer declares Exception, so callers must handle any failure.
 */
package com.zaltelio.tms.mapper.util;

import com.zaltelio.tms.mapper.body.BodyParser;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

public interface Message extends Serializable {

	public void setContentType(Short contentType);
	public Short getContentType();

	public void setCharSet(String charSet);
	public String getCharSet();

	public void setContentEncoding(Short encode);
	public Short getContentEncoding();


	public void setContent(BodyParser parser);
	public BodyParser getContent();

	public void setMessageID(String messageID);
	public String getMessageID();

	/**
	 * Two ways to write a whole message from a value object and Properties; only the Simple form
	 * takes the charsets explicitly.
	 */
	public void putStringMessageToStreamSimple(Object	MsgVo,Properties MsgProp,OutputStream out,String basiccharset,String mimeCharset)throws Exception;
	public void putStringMessageToStreamNew(Object		msgVo,Properties MsgProp,OutputStream out)throws Exception;
	public void putHeaderToStream(OutputStream out, int messageSeq, String messageType)throws Exception;
	public void putHeaderToStreamAttach(OutputStream out,Map<String,Object> msgVo,Properties MsgProp,Map<String,Object> dataMap,boolean useMIME)throws Exception;
	public void putHeaderToStreamContent(OutputStream out,Properties MsgProp,String MultiPartBoundary,String msgCharset)throws Exception;

	public void setContentName(String contentName);
	public String getContentName();
}
