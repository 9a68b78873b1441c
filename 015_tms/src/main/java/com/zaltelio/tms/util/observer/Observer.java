/*
 * Callback contract: a typed update(T) plus Whoami's name.
 */
package com.zaltelio.tms.util.observer;

public interface Observer<T> extends Whoami {
  void update(T t);
}
