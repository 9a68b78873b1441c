/*
 * Supplies the embedded Tomcat factory bean and, when server.ajp.enabled is true, adds an extra
 * AJP connector beside the default one, using the protocol and port from the server.ajp
 * properties. All three properties must resolve at startup, because @Value with no default fails
 * when a key is missing.
 */
package com.zaltelio.tms.watcher.ajp;

import org.apache.catalina.connector.Connector;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ContainerConfig {

	@Value("${server.ajp.protocol}")
	String ajpProtocol;
	
	@Value("${server.ajp.port}")
	int ajpPort;
	
	@Value("${server.ajp.enabled}")
	boolean tomcatAjpEnabled;

	@Bean
	public EmbeddedServletContainerFactory servletContainer() {
	    TomcatEmbeddedServletContainerFactory tomcat = new TomcatEmbeddedServletContainerFactory();

	    // The protocol string goes both to the constructor and to setProtocol; the connector is
	    // always built, but only attached to Tomcat when the flag is true.
	    Connector ajpConnector = new Connector(ajpProtocol);
	    ajpConnector.setProtocol(ajpProtocol);
	    ajpConnector.setPort(ajpPort);

	    if (tomcatAjpEnabled) {
	        tomcat.addAdditionalTomcatConnectors(ajpConnector);
	    }

	    return tomcat;
	}
}
