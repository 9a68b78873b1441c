/*
 * Contract with one method that yields a Netty ProxyHandler.
 */
package com.zaltelio.tms.sender.push.apns.proxy;

import io.netty.handler.proxy.ProxyHandler;

public interface ProxyHandlerFactory {
    
    ProxyHandler createProxyHandler();
    
}
