/*
 * Static helpers that convert objects to and from JSON through Jackson, to and from maps by
 * reflection or BeanUtils, and compare maps by the left map's keys. The map conversions catch
 * reflection errors, log them and return null, so callers must check for null.
 */
package com.zaltelio.tms.util.convert;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaltelio.tms.monitor.ProgressStatusInfo;
import com.zaltelio.tms.monitor.command.AbstractMonitorCommand;
import com.zaltelio.tms.monitor.command.DelayMonitorCommand;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransObjectUtil {
	private static final Logger log = LoggerFactory.getLogger(TransObjectUtil.class);

	/**
	 * Builds a fresh ObjectMapper on every call, so each conversion uses default Jackson settings.
	 */
	public static <T extends Serializable> String objectToJsonString(T t)throws Exception{
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(t);
	}

	public static <T extends Serializable> T jsonStringToObject(String jsonString, Class<T> clz)throws Exception{
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(jsonString, clz);
	}

	/**
	 * Reads every public getter, inherited ones included, and keys the map by the name without
	 * "get", so getMenu becomes "Menu".
	 */
	public static Map<String, Object> convertObjectToMap(Object obj){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Class<?> pomclass = obj.getClass();
			pomclass = obj.getClass();
			Method[] methods = obj.getClass().getMethods();
			for(Method m : methods){
				// Any method whose name starts with getClass is skipped, including, for example,
				// getClassName.
				if(m.getName().startsWith("get") && !m.getName().startsWith("getClass")){
					// A get method that takes parameters makes invoke throw
					// IllegalArgumentException, and the whole conversion then returns null.
					Object value = m.invoke(obj);
					map.put(m.getName().substring(3), value);
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			log.error("error bean[{}] to map change. return null", obj, e);
			return null;
		}
		return map;

	}

	/**
	 * Unlike convertObjectToMap, this reads the class's own declared fields, private and static
	 * included but not those inherited from superclasses, and keys them by field name.
	 */
	public static Map<String, Object> converObjectToMap(Object obj){

		 try {
			Field[] fields = obj.getClass().getDeclaredFields();
			 Map resultMap = new HashMap();
			 for(int i=0;i<=fields.length-1;i++){
				 fields[i].setAccessible(true);
				 resultMap.put(fields[i].getName(), fields[i].get(obj));
			 }
			 return resultMap;
		} catch (IllegalArgumentException e) {
			log.error("print stack trace", e);
		} catch (IllegalAccessException el){
			log.error("IllegalAccessException", el);
		}

		return null;
	}

	/**
	 * The bean needs an accessible no-argument constructor; BeanUtils.populate then copies the map
	 * entries whose keys match writable properties.
	 */
	public static <T> T mapToBean(Class<T> resultType, Map<String, Object> map) {
		try {
			T t = resultType.newInstance();
			BeanUtils.populate(t, map);
			return t;
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("map[{}] to bean[{}] change error. next continue..",
					map, resultType.getName());
			return null;
		} catch (InstantiationException e) {
			log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
			log.error("print stack trace", e);
			return null;
		}
	}

	/**
	 * Only the left map's keys are compared, so extra keys on the right are ignored: in main1 the
	 * right map adds Integer2 and the result is still true.
	 */
	public static <K,V>boolean mapEqualsOnLeftSide(Map<K, V> leftMap ,Map<K, V> rightMap){
		if(leftMap == rightMap)return true;
		if(leftMap==null||rightMap==null){
		       return false;
		}
		for(K key : leftMap.keySet()){
			V value1 = leftMap.get(key);
			V value2 = rightMap.get(key);
			// A null value on the left matches a missing key on the right, because get returns
			// null for both.
			if(value1==null&&value2==null)continue;
			if(value1==null || value2==null) return false;
			if(!value1.equals(value2))return false;
		}
		return true;
	}

	public static void main1(String[] args){
		Map<String,Object> lMap = new HashMap<>();
		Map<String,Object> rMap = new HashMap<>();
		lMap.put("String", "text1");
		lMap.put("Integer", 1);

		rMap.put("String", "text1");
		rMap.put("Integer", 1);
		rMap.put("Integer2", 2);

		System.out.println(mapEqualsOnLeftSide(lMap, rMap));
	}

	/**
	 * Round-trips a ProgressStatusInfo through JsonConvertUtil and prints whether the deserialized
	 * monitor command kept its run flag.
	 */
	public static void main(String[] src)throws Exception{

		ProgressStatusInfo status = new ProgressStatusInfo("DS01");
		status.setDate(new Date());
		status.setMenu("menu");
		status.setMessage("message");

		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("channel", "EM");

		status.setAdditionInfo(map);
		status.setEvent(ProgressStatusInfo.MonitorEvent.CPU);
		AbstractMonitorCommand command = new DelayMonitorCommand();
		((DelayMonitorCommand)command).setName("Delay");
		command.setLevel(10);
		command.setRun(false);
		status.setMonitorCommand(command);


		String jsonString = JsonConvertUtil.objectToJsonString(status);
		System.out.println(jsonString);

		ProgressStatusInfo o1 = JsonConvertUtil.jsonStringToObject(jsonString, ProgressStatusInfo.class);

		AbstractMonitorCommand runCommand = o1.getMonitorCommand();


		System.out.println(runCommand.isRun());
		System.out.println(o1);


	}

}
