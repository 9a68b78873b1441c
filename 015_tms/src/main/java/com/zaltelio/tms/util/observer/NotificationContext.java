/*
 * Keeps a separate observer list for each enum constant. add and remove change that list while
 * holding the constant's lock. notifyStatus passes one value to every registered observer in
 * insertion order, and it logs any observer that throws and moves on.
 */
package com.zaltelio.tms.util.observer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum NotificationContext {
  SendCountSnapshot,
  INSTANCE;

  private final static Logger log = LoggerFactory.getLogger(NotificationContext.class);
  private List<Observer> observers;

  NotificationContext() {
    observers = new ArrayList<>();
  }

  public <T> void add(Observer<T> o) {
    synchronized (this) {
      observers.add(o);
    }
  }

  public <T> void remove(Observer<T> o) {
    synchronized (this) {
      // indexOf finds the first equal entry, so only one duplicate is removed, and an unknown
      // observer is ignored.
      int i = observers.indexOf(o);
      if (i >= 0) {
        observers.remove(i);
      }
    }
  }

  public <T> void notifyStatus(T t) {
    for (Observer observer : observers) {
      try {
        observer.update(t);
      } catch (Exception e) {
        log.error("Observer[{}] notify error continue..  \n Exception {} ", observer, e);
      }
    }
  }

  public List<Observer> value() {
    return observers;
  }

}
