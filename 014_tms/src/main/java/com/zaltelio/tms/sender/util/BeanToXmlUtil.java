/*
 * Builds formatted XML for a class by creating a JAXB context for it and marshalling a fresh
 * no-argument-constructed instance.
 */
package com.zaltelio.tms.sender.util;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanToXmlUtil {

	private final static Logger log = LoggerFactory.getLogger(BeanToXmlUtil.class);

	public BeanToXmlUtil(){

	}

	public static String jaxbObjectToXML(Class<? extends Object> clz) throws Exception {
		String xmlString = "";
		try {
			JAXBContext context = JAXBContext.newInstance(clz);

			Marshaller m = context.createMarshaller();
			//for pretty-print XML in JAXB
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			StringWriter sw = new StringWriter();
			// The value passed to marshal here is a new instance of clz.
			m.marshal(clz.getDeclaredConstructor().newInstance(), sw);
			xmlString = sw.toString();

		} catch (JAXBException e) {
			// The error is logged with the class, then rethrown.
			log.error("bean[{}] to xml exception", clz, e);

			throw e;
		}
		return xmlString;
	}


	public static void main( String[] argv ) {

	}
}
