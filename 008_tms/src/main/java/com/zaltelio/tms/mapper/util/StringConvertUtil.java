/*
 * Substitutes placeholders in text, escapes and reformats strings, and reads and writes the
 * compact [key|value] string format used to carry mappings. The convertString overloads scan a
 * template for start/end-delimited keys and append each key's value from a Map, Properties or
 * SimpleHash. With query set, quotes in values are doubled by the four-argument replace overload.
 * ConvertMapToString writes Properties as [key|value] entries, and ConvertStringToSimpleHash and
 * ConvertStringToProperty read that format back; in the SimpleHash reader, &LIST& markers split
 * off brace groups that become lists named rap_1, rap_2 and so on. exToString renders stack traces
 * through one shared writer held under its lock.
 */
package com.zaltelio.tms.mapper.util;

import freemarker20.template.SimpleHash;
import freemarker20.tm.TemplateHashModelData;
import freemarker20.tm.TemplateHashModelListTM;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StringConvertUtil {
	
	/**
	 * Shared by every exToString call, and the print writer at 21 wraps it, so both are used only
	 * inside the block synchronized on this writer.
	 */
	private static eMsStringWriter INNER_EXCEPTION_PROCESS_STRING_WRITER = null;
	private static PrintWriter INNER_EXCEPTION_PROCESS_PRINT_WRITER = null; 
	
	static {
		INNER_EXCEPTION_PROCESS_STRING_WRITER = new eMsStringWriter();
		INNER_EXCEPTION_PROCESS_PRINT_WRITER = new PrintWriter(INNER_EXCEPTION_PROCESS_STRING_WRITER);
	}
	
	
	/**
	 * Allocates its own buffer. A null src yields an empty string and a null MAP returns src
	 * unchanged.
	 */
	public static final String convertString(String src, Object MAP, String start, String end, boolean query, boolean empty){
		StringBuffer tmpBuffer = null;
		try {
			tmpBuffer = new StringBuffer(512);
			convertString(tmpBuffer ,src, MAP, start, end, query, empty);
			
			return tmpBuffer.toString();
		} finally {
			tmpBuffer = null;
		}
	}
	
	/**
	 * Appends src to tmpBuffer with each start+key+end placeholder replaced by its value.
	 * Properties go to their own overload because they are read with getProperty, and any type
	 * other than Map, Properties or SimpleHash throws.
	 */
	public static final void convertString(StringBuffer tmpBuffer, String src, Object MAP, String start, String end, boolean query, boolean empty){
		if(src == null){
			return;
		}
		if(MAP == null){
			tmpBuffer.append(src);
			return;
		}
		
		Map map = null;
		if(MAP instanceof Properties){
			convertString(tmpBuffer ,src, (Properties)MAP, start, end, query, empty); 
			return;
		} else if(MAP instanceof Map){
			map = (Map)MAP;
		} else if(MAP instanceof SimpleHash){
			map = ((SimpleHash)MAP).getAsHashmap();
		} else {
			throw new RuntimeException("UNSUPPORTED HASH TYPE");
		}
		
		int idx1 		= 0;
		int idx2 		= 0;
		int idx3 		= 0;
		String key 		= null;
		Object value 	= null;
		
		while(true){
			// idx3 marks the first source character not yet copied, so each pass starts searching
			// after the previous closing delimiter.
			idx1 	= src.indexOf(start, idx3);
			if(idx1 < 0)				break;
			
			idx2 	= src.indexOf(end,   idx1 + start.length());
			// An opening delimiter with no closing one ends the scan, and the tail copy at 96
			// keeps it as literal text.
			if(idx2 < 0)				break;
			
			// For src "Hi ${name}!" with start "${" and end "}", idx1 is 3, idx2 is 9 and key is
			// "name". The output becomes "Hi " + value + "!".
			key 	= src.substring(idx1 + start.length(), idx2);
			value 	= map.get(key);
			
			tmpBuffer.append(src.substring(idx3, idx1));
			
			// A missing key is written back as its original placeholder when empty is true, and is
			// dropped from the output otherwise.
			if(value == null){
				if(empty){
					tmpBuffer.append(start);
					tmpBuffer.append(key);
					tmpBuffer.append(end);
				}
			} else {
				if(query){
					// In query mode each ' in the value becomes '' so the value can sit inside a
					// quoted SQL literal; for example, O'Neil becomes O''Neil.
					convertString(tmpBuffer, value.toString(), "'", "''");
				} else {
					tmpBuffer.append(value.toString());
				}
			}
			
			idx3 	= idx2 + end.length();
		}
		tmpBuffer.append(src.substring(idx3));
	}
	
	/**
	 * Uses the same scan as the Object overload but looks keys up with getProperty, which also
	 * consults the Properties defaults.
	 */
	public static final void convertString(StringBuffer tmpBuffer, String src, Properties map, String start, String end, boolean query, boolean empty){
		if(src == null){
			return;
		}
		if(map == null){
			tmpBuffer.append(src);
			return;
		}
		
		int idx1 		= 0;
		int idx2 		= 0;
		int idx3 		= 0;
		String key 		= null;
		Object value 	= null;
		
		while(true){
			idx1 	= src.indexOf(start, idx3);
			if(idx1 < 0)				break;
			
			idx2 	= src.indexOf(end,   idx1 + start.length());
			if(idx2 < 0)				break;
			
			key 	= src.substring(idx1 + start.length(), idx2);
			value 	= map.getProperty(key);
			
			tmpBuffer.append(src.substring(idx3, idx1));
			
			if(value == null){
				if(empty){
					tmpBuffer.append(start);
					tmpBuffer.append(key);
					tmpBuffer.append(end);
				}
			} else {
				if(query){
					convertString(tmpBuffer, value.toString(), "'", "''");
				} else {
					tmpBuffer.append(value.toString());
				}
			}
			
			idx3 	= idx2 + end.length();
		}
		tmpBuffer.append(src.substring(idx3));
	}
	
	/**
	 * Appends source with every occurrence of target replaced by dest; a null source appends
	 * nothing. Matches never overlap because the search resumes right after each match.
	 */
	public static final void convertString(StringBuffer tmpBuffer, String source, String target, String dest){
		
		if(source == null){
			return;
		}
		
		int idx1 		= 0;
		int idx2 		= 0;
		
		while(true){
			idx1 	= source.indexOf(target, idx2);
			if(idx1 < 0)				break;
			
			tmpBuffer.append(source.substring(idx2, idx1));
			tmpBuffer.append(dest);
			idx2 = idx1 + target.length();
		}
		tmpBuffer.append(source.substring(idx2));
	}
	
	/**
	 * Reads in to end of stream into a pooled byte stream through a pooled read buffer, then
	 * decodes with enc, or with the no-argument toString when enc is null. Both pooled objects are
	 * handed back in finally, so neither outlives this call.
	 */
	public static final String ConvertStreamToString(InputStream in, String enc)throws Exception {
		
		eMsByteArrayOutputStream __BUFFER__ = null;
		byte[] buffer        = null;
		try{
			__BUFFER__ = eMsByteArrayOutputStream.getInstance();
			// flush and reset run before the first write because the instance comes from a pool
			// and may have been used before.
			__BUFFER__.flush();
			__BUFFER__.reset();
			
			buffer = ByteArrayContainer.getInstance();
			
			int bytes	= 0;
			while(true){
				// read returns -1 only at end of stream; a zero count writes nothing and the loop
				// reads again.
				bytes = in.read(buffer);
				if(bytes < 0){
					break;
				}
				__BUFFER__.write(buffer, 0, bytes);
			}
			
			__BUFFER__.flush();
			return (enc == null) ? __BUFFER__.toString() : __BUFFER__.toString(enc);
		}catch(Exception e){
			throw e;
		}finally{
			ByteArrayContainer.recycleInstance(buffer);
			eMsByteArrayOutputStream.recycleInstance(__BUFFER__);
		}
	}
	
	/**
	 * Null input gives an empty string, kept lines end with CRLF, and any exception returns src
	 * unchanged.
	 */
	public static String GeneralizeMailContents(String src){
		BufferedReader buffer 	= null;
		StringBuffer tmpBuffer	= null;
		
		if(src == null) return "";
		try {
			
			tmpBuffer = new StringBuffer(512);
			tmpBuffer.setLength(0);
			
			buffer 		= new BufferedReader(new StringReader(src));
			String tmp 	= null;
			// trims lines, drops empty ones and escapes leading dots
			while(buffer.ready()){
				tmp = buffer.readLine();
				// StringReader keeps reporting ready at the end of its text, so the null from
				// readLine is what ends the loop.
				if(tmp == null){
					break;
				}
				tmp = tmp.trim();
				// A line starting with "." gets one extra dot here, so ".abc" becomes "..abc". A
				// lone "." also passes the check at 219 and is written as "...".
				if(tmp.startsWith(".")){
					tmpBuffer.append(".");
				}
				
				if(tmp.length() > 0){
					if(tmp.equals(".")){
						tmpBuffer.append(".");
					}
					tmpBuffer.append(tmp);
					tmpBuffer.append("\r\n");
				}
			}
			
			return tmpBuffer.toString();
		} catch(Exception e) {
			return src;
		} finally {
			tmpBuffer = null;
			try { buffer.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Keys are written raw while values go through DelimConvertor.encodeToBuffer, matching the
	 * decode the SimpleHash readers apply. propertyNames also returns keys from defaults, in no
	 * sorted order.
	 */
	public static final void ConvertMapToString(StringBuffer tmpBuffer, Properties prop){
		if(prop == null){
			return;
		}
		String key		= null;
		Enumeration eNum= prop.propertyNames();
		while(eNum.hasMoreElements()){
			key = eNum.nextElement().toString();
			
			tmpBuffer.append("[");
			tmpBuffer.append(key);
			tmpBuffer.append("|");
			DelimConvertor.encodeToBuffer(tmpBuffer, prop.getProperty(key));
			tmpBuffer.append("]");
		}
	}
	
	public static final void ConvertStringToSimpleHash(SimpleHash _MEMBER_HASH_, String mapping){
		if(mapping == null){
			return;
		}
		
		int idx_start	= mapping.indexOf("&LIST&");
		int idx_end		= -1;
		int loop_index	= 1;
		
		// A marker at index 0 does not count, and the whole string is then read as plain entries.
		// For "[a|1]&LIST&{[x|2]}&LIST&{[y|3]}", the text before index 5 sets a, the section from
		// 5 to 18 becomes rap_1 with one row holding x, and the rest becomes rap_2 with one row
		// holding y.
		if(idx_start > 0){
			convertStringToSimpleHashSimple(_MEMBER_HASH_, mapping, 0, idx_start);
			while(true){
				idx_end	= mapping.indexOf("&LIST&", idx_start + 1);
				if(idx_end < 0)			break;
				
				ConvertStringToSimpleHashLoop(_MEMBER_HASH_, "rap_" + String.valueOf(loop_index++), mapping, idx_start, idx_end);
				idx_start = idx_end;
			}
			ConvertStringToSimpleHashLoop(_MEMBER_HASH_, "rap_" + String.valueOf(loop_index++), mapping, idx_start, mapping.length());
			return;
		}
		convertStringToSimpleHashSimple(_MEMBER_HASH_, mapping, 0, mapping.length());
	}
	
	/**
	 * Builds one list from the section between start and end, adding one row per {...} group. end
	 * limits only where a group may begin, so its closing } is searched past end.
	 */
	public static final void ConvertStringToSimpleHashLoop(SimpleHash _MEMBER_HASH_, String loop_index, String mapping, int start, int end){
		int idxStart		= 0;
		int idxEnd			= start;
		
		TemplateHashModelListTM myMapping = new TemplateHashModelListTM();
		
		while(true){
			idxStart		= mapping.indexOf("{", idxEnd);
			if(idxStart < 0 || idxStart > end)		break;
			
			idxEnd			= mapping.indexOf("}", idxStart);
			if(idxEnd < 0)			break;
			
			putStringToVarList(myMapping, mapping, idxStart + 1, idxEnd);
		}
		
		_MEMBER_HASH_.put(loop_index, myMapping);
	}
	
	/**
	 * Collects the [key|value] pairs between start and end into one row with decoded values. The
	 * row is added even when no pair was found, and a pair whose [ lies beyond end is left out.
	 */
	private static final void putStringToVarList(TemplateHashModelListTM myMapping, String mapping, int start, int end){
		int idxStart		= 0;
		int idxMiddle		= 0;
		int idxEnd			= start;
		
		TemplateHashModelData data = new TemplateHashModelData();
		
		while(true){
			idxStart		= mapping.indexOf("[", idxEnd);
			if(idxStart < 0 || idxStart > end)		break;
			
			idxMiddle		= mapping.indexOf("|", idxStart);
			if(idxMiddle < 0)			break;
			
			idxEnd			= mapping.indexOf("]", idxMiddle);
			if(idxEnd < 0)			break;
			
			data.put(mapping.substring(idxStart + 1, idxMiddle), DelimConvertor.decode(mapping.substring(idxMiddle + 1, idxEnd)));
		}
		
		myMapping.addEntry(data);
		return;
	}
	
	/**
	 * Puts each pair, with its value decoded, straight into the hash. A pair is read only if its [
	 * lies at or before end, which is why the caller passes the first &LIST& index as end.
	 */
	public static final void convertStringToSimpleHashSimple(SimpleHash _MEMBER_HASH_, String mapping, int start, int end){
		int idxStart		= 0;
		int idxMiddle		= 0;
		int idxEnd			= start;
		
		while(true){
			idxStart		= mapping.indexOf("[", idxEnd);
			if(idxStart < 0 || idxStart > end)		return;
			
			idxMiddle		= mapping.indexOf("|", idxStart);
			if(idxMiddle < 0)			return;
			
			idxEnd			= mapping.indexOf("]", idxMiddle);
			if(idxEnd < 0)			break;
			
			
			_MEMBER_HASH_.put(mapping.substring(idxStart + 1, idxMiddle), DelimConvertor.decode(mapping.substring(idxMiddle + 1, idxEnd)));
		}
		return;
	}
	
	/**
	 * Unlike the SimpleHash readers, this stores values exactly as written, without
	 * DelimConvertor.decode, and scans the whole string. A key that repeats later overwrites the
	 * earlier value.
	 */
	public static final void ConvertStringToProperty(Properties _MEMBER_HASH_, String mapping){
		if(mapping == null){
			return;
		}
		int idxStart		= 0;
		int idxMiddle		= 0;
		int idxEnd			= 0;
		
		while(true){
			idxStart		= mapping.indexOf("[", idxEnd);
			if(idxStart < 0)			return;
			
			idxMiddle		= mapping.indexOf("|", idxStart);
			if(idxMiddle < 0)			return;
			
			idxEnd			= mapping.indexOf("]", idxMiddle);
			if(idxEnd < 0)			break;
			
			_MEMBER_HASH_.setProperty(mapping.substring(idxStart + 1, idxMiddle), mapping.substring(idxMiddle + 1, idxEnd));
		}
		return;
	}
	
	/**
	 * For source "where id=#ID#", mapping "ID", start and end "#" and value "7", the result is
	 * "where id=7". A null value makes replace_target return null.
	 */
	public static String ppsParseSQL(String source, String mapping, String value, String start, String end){
		
		if(mapping == null || source == null)
			return source;
			
		return replace_target(source, start + mapping + end, value);
	}
	
	/**
	 * Any null argument gives null. idx moves past the inserted text, so a to that contains from
	 * is not replaced again.
	 */
	public static String replace_target(String target, String from, String to){
			
		String result = target;
				
		if(target == null || from == null || to == null)
			return null;
		int idx = 0;
		while( (idx = result.indexOf(from, idx)) != -1){
			result = result.substring(0, idx) + to + result.substring(idx + from.length());
			idx += to.length();
		}
		return result;
	  }	
	
	
	/**
	 * Pads with the padding character up to size, so src "42", '0' and size 5 append "00042". A
	 * src of size or longer is appended whole without truncation, and a null src counts as empty.
	 */
	public static void LeftPadding(StringBuffer tmpBuffer, String src, char padding, int size){
		if(src == null)				src = "";
		for(int i = size - src.length();i > 0;i--){
			tmpBuffer.append(padding);
		}
		tmpBuffer.append(src);
	}
	
	
	public static final String trimNull(Object src){
		if(src == null) return "";
		return src.toString().trim();
	}
	
	
	public static final String exToString(Throwable ex){
		return exToString(null, ex);
	}
	/**
	 * Prefixes "name=>" when a name is given, and adds the error code and SQL state for a
	 * SQLException. The shared writer is reset, filled and read within one lock, so concurrent
	 * calls do not mix their text. Any failure falls back to ex.toString().
	 */
	public static final String exToString(String name, Throwable ex){
		try{
			synchronized(INNER_EXCEPTION_PROCESS_STRING_WRITER){
				INNER_EXCEPTION_PROCESS_STRING_WRITER.reset();
				if(name != null){
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write(name);
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.println("=>");
				}
				ex.printStackTrace(INNER_EXCEPTION_PROCESS_PRINT_WRITER);
				
				if(ex instanceof SQLException){
					SQLException sex = (SQLException)ex;
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write("ErrorCode:");
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write(String.valueOf(sex.getErrorCode()));
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write("\r\n");
					
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write("SqlState:");
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write(sex.getSQLState());
					INNER_EXCEPTION_PROCESS_PRINT_WRITER.write("\r\n");
					
				}
				return INNER_EXCEPTION_PROCESS_STRING_WRITER.toString();
			}
		}catch(Throwable e){
			return ex.toString();
		}
	}
	
	/**
	 * keys() lists only the table's own keys, not defaults. Each key is cast to String, so a key
	 * of any other type throws ClassCastException.
	 */
	public static Map<String, String> propertiesToMap(Properties props) {

        HashMap<String, String> hm = new HashMap<String, String>();

        Enumeration<Object> e = props.keys();

        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            hm.put(s, props.getProperty(s));
        }

        return hm;
    }
}
