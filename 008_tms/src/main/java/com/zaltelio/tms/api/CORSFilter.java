/*
 * Servlet filter that adds CORS headers to every response passing through it, echoing the caller's
 * Origin, then ends OPTIONS requests at once with status 200 and hands every other request on down
 * the chain.
 */
package com.zaltelio.tms.api;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets browser pages of other origins call the mapper API: answers with the CORS headers, and a
 * preflight (OPTIONS) request with them alone.
 */
public class CORSFilter implements Filter {

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;

    String origin = request.getHeader("Origin");
    // Echoes the request's own Origin, so any origin is allowed; a request without an Origin
    // header gets the wildcard.
    response.setHeader("Access-Control-Allow-Origin", origin == null ? "*" : origin);
    response.setHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
    response.setHeader("Access-Control-Allow-Headers", "Content-Type, Accept, X-Requested-With");
    // Browsers may cache this preflight answer for 3600 seconds.
    response.setHeader("Access-Control-Max-Age", "3600");

    // The headers are already set, so the preflight reply carries them; returning here skips the
    // chain, so no handler runs for OPTIONS.
    if ("OPTIONS".equalsIgnoreCase(request.getMethod())) {
      response.setStatus(HttpServletResponse.SC_OK);
      return;
    }
    chain.doFilter(req, res);
  }

  @Override
  public void destroy() {
  }
}
