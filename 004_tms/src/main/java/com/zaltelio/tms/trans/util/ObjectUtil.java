/*
 * Reflection helpers that copy bean properties by name through Commons BeanUtils. Each copy first
 * touches BeanUtilRegister so that its Timestamp converter is already in place. objectMerge copies
 * every readable property of each source in turn. objectMergeNullIgnore copies only the non-null
 * values of one source. mapToBean fills a new bean from a map and returns null on failure.
 */
package com.zaltelio.tms.trans.util;

import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.trans.repository.model.TmsTestInfo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtil {
	
	private static final Logger log = LoggerFactory.getLogger(ObjectUtil.class);
	
	
	/**
	 *  Object Merge가 필요한 경우 해당 메서드를 활용한다.. 
	 *  
	 * */
	public static <T> void objectMerge(final T t, final Object ... objects) throws Exception {

		// Reading the enum constant forces BeanUtilRegister to initialise, which registers the
		// converter before the first copy.
		BeanUtilRegister.Instance.name();
		for(Object o : objects) {
			try {
				// Copies every property both beans share, null values included. A later source
				// overwrites values from an earlier one.
				BeanUtils.copyProperties(t, o);
			} catch (IllegalAccessException e) {
				// Logs which destination and source classes failed, then rethrows. Sources copied
				// before the failing one stay applied.
				log.error("object copy dest[{}], org[{}] error ", t.getClass().getName(), o.getClass().getName(), e);
				throw e;
			} catch (InvocationTargetException e) {
				log.error("object copy dest[{}], org[{}] error ", t.getClass().getName(), o.getClass().getName(), e);
				throw e;
			}
		}
	}
	
	/**
	 *  source 의 null 이 아닌 속성만 dest 에 복사한다. source 가 null 이면 아무것도 하지 않는다.
	 */
	public static void objectMergeNullIgnore(final Object dest, final Object source) throws Exception {
		if (source == null) {
			return;
		}
		BeanUtilRegister.Instance.name();
		// Descriptors come from the source, so a property only the destination has is never
		// touched.
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(source)) {
			String name = pd.getName();
			// Skips getClass and any property the source cannot read or the destination cannot
			// write, which would otherwise make the copy throw.
			if ("class".equals(name) || !PropertyUtils.isReadable(source, name) || !PropertyUtils.isWriteable(dest, name)) {
				continue;
			}
			Object value = PropertyUtils.getSimpleProperty(source, name);
			if (value != null) {
				// copyProperty converts the value to the destination property's type with the
				// registered converters.
				BeanUtils.copyProperty(dest, name, value);
			}
		}
	}

	private<T> T mapToBean(final Class<T> resultType, final Map<String, Object> map) {
		
		try {
			// Needs a public no-argument constructor. Otherwise InstantiationException or
			// IllegalAccessException leads to a null result.
			final T t  =  resultType.newInstance();
			
			BeanUtils.populate(t, map);
			
			return t;
			
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("map[{}] to bean[{}] change error. next continue..",  map, resultType.getName());
		} catch (InstantiationException e) {
			log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	public static void main(String[] args) {

		TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();

		TmsTestInfo tmsTestInfo = new TmsTestInfo();

		tmsTestInfo.setCAMP_ID("CAMP_ID");
		tmsTestInfo.setCHANNEL_ID(1000);
		tmsTestInfo.setTEST_ID(10);
		tmsTestInfo.setSEND_ID(100);
		tmsTestInfo.setREG_ID("user01");

		TmsTargetLinkQueryInfo targetListQueryInfo = new TmsTargetLinkQueryInfo();

		targetListQueryInfo.setQUERY_ID(200);
		targetListQueryInfo.setDB_ID(2);
		targetListQueryInfo.setQUERY_TYPE("10");
		targetListQueryInfo.setQUERY("SELECT * FROM TABLE WHERE AAA=AAA");
		targetListQueryInfo.setREG_ID("user02");
		targetListQueryInfo.setREG_DATE(new Timestamp(System.currentTimeMillis()));

		Map<String, Object> map = new HashMap<>();

		map.put("TRIGGER_METHOD", "O8");
		map.put("DEPT_ID", 3000);

		try {
			// Copies the shared properties of the query info onto the test info. For example,
			// REG_ID "user02" replaces "user01" and REG_DATE is set, while TEST_ID 10 stays
			// because the query info has no such property.
			ObjectUtil.objectMerge(tmsTestInfo, targetListQueryInfo);
			System.out.println(tmsTestInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

}
