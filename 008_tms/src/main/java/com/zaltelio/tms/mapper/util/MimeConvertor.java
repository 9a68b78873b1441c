package com.zaltelio.tms.mapper.util;

import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that write text as MIME-encoded bodies or RFC 2047 encoded-word headers.
 */
public class MimeConvertor {

	private static final Logger log = LoggerFactory.getLogger(MimeConvertor.class);

	//subject header split length
	public static final int ENCODE_SUBJECT_HEADER_SPLIT_LIMIT=15;
	public static final int NORMAL_SUBJECT_HEADER_SPLIT_LIMIT=30;

	//charset convert type
	private static final String		JIS_CONVERT			=		" SJIS ISO-2022-JP ";

	/**
	 * Index 0-2 is ESC ( B (back to ASCII) and 3-5 is ESC $ B (double-byte mode).
	 */
	private static final byte JIS_ESC				[]		=		{'\033','(','B','\033','$','B','\033','(','I'};

	//concat code
	private static final int EQUAL						=		61;
	private static final int QUESTION					=		63; // '?'
	private static final int BASE64_OUT					=		'B';
	private static final int QP_OUT						=		'Q';

	/**
	 * encodes src and returns it as a string in mimeCharset
	 * */
	public static final String getMimeText(String src,String baseCharset,String mimeCharset,short type,boolean isheader)throws Exception
	{
		String out_string=null;
		eMsByteArrayOutputStream out=null;
		try
		{
			// The stream comes from a pool, so the finally block must hand it back on every path,
			// including exceptions.
			out=eMsByteArrayOutputStream.getInstance();
			if(isheader)
				putHeaderToStream(out,src,baseCharset,mimeCharset,type);
			else
				putMimeToStream(out,src,baseCharset,mimeCharset,type);

			// Header output is plain ASCII apart from JIS escapes, so decoding with mimeCharset
			// keeps it intact.
			out_string=out.toString(mimeCharset);

		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			eMsByteArrayOutputStream.recycleInstance(out);
		}
		return out_string;
	}

	public static final void putMimeToStream(OutputStream out,String src,String baseCharset,String mimeCharset,short type)throws Exception
	{
		OutputStream ENC_STREAM		=	null;
		// 인코딩 타입에 따른 스트림 구동
		switch(type)
		{
		case eMsTypes.ENC_BASE64:
			ENC_STREAM	=	new BASE64EncodeOutputStream(out);
			break;
		case eMsTypes.ENC_QP:
			ENC_STREAM	=	new QPEncodeOutputStream(out,1024);
			break;
		case eMsTypes.ENC_UUENCODE:
			ENC_STREAM	=	new UUEncodeOutputStream(out);
			break;
		default:
			ENC_STREAM	=	out;
		}

		// The flush pushes out any partial block held by the encoder.
		ENC_STREAM.write(src.getBytes(mimeCharset));
		ENC_STREAM.flush();
		out.flush();

	}

	public static final void putMimeToStreamNew(OutputStream out,String src,String baseCharset,String mimeCharset,short type)throws Exception
	{
		OutputStream ENC_STREAM		=	null;
		// 인코딩 타입에 따른 스트림 구동
		switch(type)
		{
		case eMsTypes.ENC_BASE64:
			ENC_STREAM	=	new BASE64EncodeOutputStream(out,1024);
			break;
		case eMsTypes.ENC_QP:
			ENC_STREAM	=	new QPEncodeOutputStream(out,1024);
			break;
		case eMsTypes.ENC_UUENCODE:
			ENC_STREAM	=	new UUEncodeOutputStream(out);
			break;
		default:
			ENC_STREAM	=	out;
		}

		ENC_STREAM.flush();
		out.flush();
	}

	/**
	 * type 1 (BASE64) or 2 (QUOTED-PRINTABLE); any other type writes the text unencoded
	 * */
	public static final void putHeaderToStream(OutputStream out,String src,String baseCharset,String mimeCharset,short type)throws Exception
	{
		OutputStream ENC_STREAM		=	null;

		//use mimetype
		// =?charset?Encoding?splittext?=
		switch(type)
		{
		case eMsTypes.ENC_BASE64:
			out.write(EQUAL);
			out.write(QUESTION);
			out.write(mimeCharset.getBytes());
			out.write(QUESTION);
			out.write(BASE64_OUT);
			out.write(QUESTION);
			ENC_STREAM	=	new BASE64EncodeOutputStream(out,1024);
			break;
		case eMsTypes.ENC_QP:
			out.write(EQUAL);
			out.write(QUESTION);
			out.write(mimeCharset.getBytes());
			out.write(QUESTION);
			out.write(QP_OUT);
			out.write(QUESTION);
			ENC_STREAM	=	new QPEncodeOutputStream(out,1024);
			break;
		default:
			ENC_STREAM	=	out;
		}


		//convert charset(sjis>jis)
		if(JIS_CONVERT.indexOf(mimeCharset.toUpperCase())>0){
			if(log.isDebugEnabled())
				log.debug("convert jis:"+src);
			sjis2jis(src.getBytes(baseCharset),ENC_STREAM);
		}
		//normal split
		else{
			if(log.isDebugEnabled())
				log.debug("normal split");
			ENC_STREAM.write(src.getBytes(mimeCharset));
		}
		// The encoder must be flushed before the closing ?= is written, or its pending bytes would
		// land after the terminator.
		ENC_STREAM.flush();

		switch(type)
		{
		case eMsTypes.ENC_BASE64:
			out.write(QUESTION);
			out.write(EQUAL);
			break;
		case eMsTypes.ENC_QP:
			out.write(QUESTION);
			out.write(EQUAL);
			break;
		default:
		}

		out.flush();
	}

	/**
	 * contentType  : subject mime message
	 * use   : mime split
	 * */
	public static final void putSubjectToStream(OutputStream out,String src,String baseCharset,String mimeCharset,boolean mimeType)throws Exception
	{
		//use mime type
		//=?charset?Encoding?subject?=
		//15(base64),30(plain)
		//is mime type
		int SPLITLENGTH = mimeType ? ENCODE_SUBJECT_HEADER_SPLIT_LIMIT:NORMAL_SUBJECT_HEADER_SPLIT_LIMIT;
		int k=src.length();
		String v	=	null;
		// 스플릿
		if(k>SPLITLENGTH)
		{
			for(int j=0; j < k; j+=SPLITLENGTH)
			{
				v	=	((j+SPLITLENGTH)		< k ) ? src.substring(j,j+SPLITLENGTH) : src.substring(j);
				// CRLF plus a space folds the header line, so the chunks stay one header. Unfolding keeps
				// the space, so only encoded words (whose spacing is dropped) are folded; plain chunks join.
				if(j > 0 && mimeType)	out.write("\r\n ".getBytes());	// 첫줄 이후는 줄바꿈과 공백으로 이어 붙임
				// Type 4 is not handled by putHeaderToStream's switch, so plain subjects are
				// written without an =?...?= wrapper.
				putHeaderToStream(out,v,baseCharset,mimeCharset,(mimeType ? eMsTypes.ENC_BASE64 : eMsTypes.ENC_8BIT) );
			}
		}
		else
			putHeaderToStream(out,src,baseCharset,mimeCharset,(mimeType ? eMsTypes.ENC_BASE64 : eMsTypes.ENC_8BIT) );


	}

	/**
	 * converts Shift_JIS bytes to JIS (ISO-2022-JP) with escape sequences
	 * */
	public static void sjis2jis(byte b[],OutputStream out) throws Exception
	{
		int b1;

		int b2=0;
		// The mode is tracked so an escape is written only when the character class changes.
		int c=0;		//0:ascii,1:zenkaku,2:hankaku
		int n=b.length;


		for(int i=0; i<n; i++)
		{
			// Turns the signed byte into 0-255.
			b1=(b[i]<0)?b[i]+256:b[i];
			if( 0xa1 <=b1 &&  b1 <= 0xdf)
			{	/* hankaku */
				if(c != 2)
				{
					c=2;
					if(log.isDebugEnabled())
						System.out.print("/");
					out.write(JIS_ESC[6]);
					out.write(JIS_ESC[7]);
					out.write(JIS_ESC[8]);
				}
				out.write(b1);
				continue;
			}	/* hankaku */

			if(b1>=0x80)
			{	/* zenkaku */
				if(c != 1)
				{
					c=1;
					if(log.isDebugEnabled()) System.out.print("-");
					out.write(JIS_ESC[3]);
					out.write(JIS_ESC[4]);
					out.write(JIS_ESC[5]);
				}
				// Precondition: every double-byte lead byte is followed by a trail byte; a lone
				// lead at the end of the array throws ArrayIndexOutOfBoundsException.
				b2=(b[i+1]<0)?b[i+1]+256:b[i+1];
				// The doubled lead byte plus the offsets below map the Shift_JIS pair onto the JIS
				// row and cell.
				b1<<=1;
				if(b2<0x9f)
				{
					if(b1<0x013f) b1-=0xe1; else b1-=0x61; //adjust first byte
					if(b2>0x7e) b2-=0x20; else b2-=0x1f; //adjust second byte
				}
				else
				{
					if(b1<0x013f) b1-=0xe0; else b1-=0x60; //adjust first byte
					b2-=0x7e;
				}
				out.write(b1);
				out.write(b2);
				i++;
			}	/* zenkaku */
			else
			{	/* ascii */
			  if(c!=0){
			    c=0;
			    if(log.isDebugEnabled()) System.out.print("\\");
								out.write(JIS_ESC[0]);
								out.write(JIS_ESC[1]);
								out.write(JIS_ESC[2]);
			  }
	
				out.write(b1);
			}	/* ascii */
		}

	  // The output must end in ASCII mode so the text after it is read correctly.
	  if(c != 0){
		if(log.isDebugEnabled()) System.out.print("*");
			out.write(JIS_ESC[0]);
			out.write(JIS_ESC[1]);
			out.write(JIS_ESC[2]);
		}

	}
}
