package com.zaltelio.tms.controller.util;

import com.zaltelio.tms.config.Column;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StringUtil<T> extends StringUtils{

	private final static Logger log = LoggerFactory.getLogger(com.zaltelio.tms.controller.util.StringUtil.class);
	public static byte[] compress(String data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data.getBytes("UTF-8"));
		gzip.close();
	    byte[] compressed = bos.toByteArray();
	    bos.close();
	    return compressed;
	}

	public static String decompress(byte[] compressed) throws IOException {
	    ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
	    GZIPInputStream gis = new GZIPInputStream(bis);
	    BufferedReader br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
	    StringBuilder sb = new StringBuilder();
	    char[] buf = new char[4096];
	    int n;
	    while((n = br.read(buf)) != -1) {
	        sb.append(buf, 0, n);
	    }
	    br.close();
	    gis.close();
	    bis.close();
	    return sb.toString();
	}	
	
	public static final String getDomain(String email) {
		
		if (email == null)
			return "";
		
		int index = email.indexOf('@');
		
		if (index <0) 
			return "";
		
		return email.substring(index + 1);
	}
	
	public boolean hasKey(Map<String, T> mapTargetInfo, String key){
		
		try{
			if (! mapTargetInfo.containsKey(key))
    			return false;
    		
    		if (mapTargetInfo.get(key) == null )
    			return false;
    		
    		if ( String.valueOf(mapTargetInfo.get(key)).trim().isEmpty() )
    			return false;
    		
    		return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public boolean isEqual(Map<String, T> mapTargetInfo, String key, String value){
		try{
			if (! mapTargetInfo.containsKey(key))
    			return false;
    		
    		if (mapTargetInfo.get(key) == null )
    			return false;
    		
    		if ( String.valueOf(mapTargetInfo.get(key)).trim().isEmpty() )
    			return false;
    		
    		if (! value.trim().equalsIgnoreCase(String.valueOf(mapTargetInfo.get(key)).trim()) )
    			return false;
    		
    		return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public Map<String, Object> convertMap(Map<String, T> oldMap) throws Exception{
	    
	    Map<String, Object> newMap = new HashMap<String,  Object>();
	    /*
	     * ***************************************************************<br>
	     *   CONVERT MAP OBJECT<br/>
	     * ***************************************************************<br>
	     */
	    for(String strKey : oldMap.keySet()) {
		newMap.put(strKey, oldMap.get(strKey));
	    }
	    return newMap;
	}

	public HashMap<String, String> convertStringMap(HashMap<String, Object> oldMap) throws Exception{

		HashMap<String, String> newMap = new HashMap<String,  String>();

		for(String strKey : oldMap.keySet()) {
			if (!strKey.equalsIgnoreCase(Column.TARGET_FILE_DELIM)) {
				newMap.put(strKey, String.valueOf(oldMap.get(strKey)).trim());
			} else {
				newMap.put(strKey, String.valueOf(oldMap.get(strKey)).trim());
			}
		}
		return newMap;
	}

	public HashMap<String, Object> convertObjectHashMap(Map<String, String> oldMap) throws Exception{

		HashMap<String, Object> newMap = new HashMap<String,  Object>();

		for(String strKey : oldMap.keySet()) {
			if (!strKey.equalsIgnoreCase(Column.TARGET_FILE_DELIM)) {
				newMap.put(strKey, oldMap.get(strKey).trim());
			} else {
				newMap.put(strKey, oldMap.get(strKey));
			}
		}
		return newMap;
	}

	public HashMap<String, String> convertStringHashMap(Map<String, Object> oldMap) throws Exception{

		HashMap<String, String> newMap = new HashMap<String,  String>();

		for(String strKey : oldMap.keySet()) {
			if (!strKey.equalsIgnoreCase(Column.TARGET_FILE_DELIM)) {
				newMap.put(strKey, String.valueOf(oldMap.get(strKey)).trim());
			} else {
				newMap.put(strKey, String.valueOf(oldMap.get(strKey)));
			}
		}
		return newMap;
	}

	public static boolean  isBOMFile(String orginStr ){

		if(orginStr==null || "".equals(orginStr)) {
			return true;
		} else if(orginStr.startsWith("\uFEFF")) {
			return false;
		} else if(orginStr.startsWith("\uFFFE")) {
			return false;
		} else if(orginStr.startsWith("\uEFBBBF")) {
			return false;
		} else if(orginStr.startsWith("\u0000FEFF")) {
			return false;
		} else if(orginStr.startsWith("\uFFFE0000")) {
			return false;
		} else if(orginStr.startsWith("\u0000FEFF")) {
			return false;
		} else {
			return true;
		}

	}

	public static String removeBOM(String orginStr){

		if(orginStr==null || "".equals(orginStr)) {
			return orginStr;
		} else if(orginStr.startsWith("\uFEFF")) {
			orginStr = orginStr.substring(1);
		} else if(orginStr.startsWith("\uFFFE")) {
			orginStr = orginStr.substring(1);
		} else if(orginStr.startsWith("\uEFBBBF")) {
			orginStr = orginStr.substring(1);
		} else if(orginStr.startsWith("\u0000FEFF")) {
			orginStr = orginStr.substring(1);
		} else if(orginStr.startsWith("\uFFFE0000")) {
			orginStr = orginStr.substring(1);
		} else if(orginStr.startsWith("\u0000FEFF")) {
			orginStr = orginStr.substring(1);
		}

		return orginStr;
	}


	public static JSONObject jsonFromJsonString(String jsonString) {
		try {
			return new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * @param jsonForMap
	 * @param includeNull	Null이더라도 map에 포함되길 원할 경우
	 * @return
	 */
	public static HashMap<String, String> mapFromJsonString(String jsonForMap, boolean includeNull){

		try{
			HashMap<String, String> mapResult = new HashMap<String, String>();

			org.json.simple.JSONObject json = new org.json.simple.JSONObject();
			JSONParser parser = new JSONParser();

			Object obj = parser.parse(jsonForMap);

			json = (org.json.simple.JSONObject)obj;

			Iterator<?> iter = json.entrySet().iterator();
			while( iter.hasNext() ){
				Map.Entry e = (Map.Entry)iter.next();
				String key = (String) e.getKey();
				if(json.containsKey(key) && json.get(key) != null)
					mapResult.put(key, String.valueOf(json.get(key)));
				else if(json.containsKey(key) && json.get(key) == null && includeNull){
					mapResult.put(key, "null");
				}

			}
			return mapResult;
		} catch(Exception e) {
			log.debug("Fail to Convert String(json) to Map. Maybe String is not JsonObject : {}", jsonForMap );
			return null;
		}
	}

	public static boolean isByteSizeOver(String string , long length){

		byte[] bs = string.getBytes();

		if (bs.length > length){
			return true;
		}

		return false;
	}

	public static ArrayList<String> isSplitListByte(String string , int length){
		ArrayList<String> stringList = new ArrayList<String>();
		boolean isByteOver = true;

		while (isByteOver){
			byte[] bs = string.getBytes();
			int totalLength = bs.length;

			if (totalLength > length){
				isByteOver = true;
				int end = 0;
				while (end < string.length()) {
					int next = end + Character.charCount(string.codePointAt(end));
					if (end > 0 && string.substring(0, next).getBytes().length > length) break;
					end = next;
				}
				String spliteString = string.substring(0, end);
				stringList.add(spliteString);
				string = string.substring(spliteString.length(), string.length());
			}else{
				stringList.add(string);
				isByteOver = false;

			}

		}

		return stringList;

	}

	public static String isSplitStringByte(String string , int length){


		byte[] bs = string.getBytes();

		if (bs.length > length){
			string = new String(bs, 0 , length);
		}


		return string;
	}
}
