/*
 * Registers an embedded container customizer that, when the container is Tomcat, adds a context
 * customizer turning reloading off for the web context, so Tomcat does not restart the context
 * when classes change. Other container types are left as they are.
 */
package com.zaltelio.tms.watcher.config;

import org.apache.catalina.Context;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.boot.context.embedded.tomcat.TomcatEmbeddedServletContainerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class TomcatCustomizeConfig {

	@Bean
	public EmbeddedServletContainerCustomizer customizeContainer() {
		return new MyCustomizer();
	}

	private static class MyCustomizer implements EmbeddedServletContainerCustomizer {

		TomcatContextCustomizer tomcatContextCustomizer = new TomcatContextCustomizer() {
			public void customize(Context context) {
				context.setReloadable(false);
			}
		};

		public void customize(ConfigurableEmbeddedServletContainer factory) {
			// The instanceof check keeps the cast from failing on factories for other embedded
			// servers.
			if (factory instanceof TomcatEmbeddedServletContainerFactory) {
				((TomcatEmbeddedServletContainerFactory) factory).addContextCustomizers(tomcatContextCustomizer);
			}
		}
	}
}
