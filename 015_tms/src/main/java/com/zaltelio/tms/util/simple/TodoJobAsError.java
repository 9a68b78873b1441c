/*
 * Error handlers per target. errorJob delegates to each constant's work, which returns true for
 * DB, FILE and SEND.
 */
package com.zaltelio.tms.util.simple;

public enum TodoJobAsError {
  DB { boolean work(Exception e) { return true;} },
  FILE { boolean work(Exception e) { return true;} },
  SEND { boolean work(Exception e) { return true;} },
  ;

  abstract boolean work(Exception e);

  public boolean errorJob(Exception e) {
    return work(e);
  }

}
