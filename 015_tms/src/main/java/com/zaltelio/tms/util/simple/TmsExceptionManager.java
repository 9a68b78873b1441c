package com.zaltelio.tms.util.simple;

import java.util.EnumSet;
import java.util.Set;

/**
 * Each constant lists which error jobs run when errorEvent is called.
 */
public enum TmsExceptionManager {
  DS_BAT(EnumSet.of(TodoJobAsError.DB, TodoJobAsError.FILE, TodoJobAsError.SEND)),
  DS_MODULE(EnumSet.of(TodoJobAsError.DB)),
  DS_QUERY(EnumSet.of(TodoJobAsError.FILE, TodoJobAsError.SEND)),
  ;

  private final Set<TodoJobAsError> todoJobs;

  TmsExceptionManager(final Set<TodoJobAsError> todoJobs) {
    this.todoJobs = todoJobs;
  }

  /**
   * Runs every job in the set; the result of each is ignored.
   */
  void errorEvent(Exception e) {
    for(TodoJobAsError todoError : todoJobs) {
      todoError.errorJob(e);
    }
  }

}
