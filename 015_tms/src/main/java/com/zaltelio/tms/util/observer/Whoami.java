/*
 * Single-method contract that supplies an implementer's identifying name.
 */
package com.zaltelio.tms.util.observer;

public interface Whoami {

  String whoami();

}
