/*
 * Unmarshals an XML file into an instance of the given JAXB class. The file is parsed through a
 * SAX reader configured here rather than JAXB's default input handling, and any failure is thrown
 * on to the caller unchanged.
 */
package com.zaltelio.tms.util.convert;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

public class XmlToObject<T>{

	public static <T> T convert(Class<T> fixedFormatClass, File xmlFile)throws Exception{
		try {
			// parse through a reader that does not resolve external entities
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB binds elements by namespace, so the reader must report namespace URIs.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name belongs to the Apache Xerces parser, and a parser that does not
			// recognize it makes setFeature throw before any parsing starts.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The file is passed as a URI system id, so the parser opens the file itself and
			// resolves relative references against its location.
			SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(),
					new InputSource(xmlFile.toURI().toString()));
			// The cast is unchecked and returns whatever root object the unmarshaller builds for
			// the file.
			return (T)JAXBContext.newInstance(fixedFormatClass).createUnmarshaller().unmarshal(source);
		} catch (JAXBException e){
			throw e;
		} catch (Exception e1){
			throw e1;
		}

	}

	public static void main(String[] src){

	}

}
