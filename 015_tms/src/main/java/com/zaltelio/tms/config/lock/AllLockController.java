package com.zaltelio.tms.config.lock;

import com.zaltelio.tms.util.date.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * api lock, scheduler lock 관리를 한다.
 * 전체 lock 이거나 scheduler 전체 lock 인 경우 web api 에서는 skip
 * lock 된 특정 schedule lock 은 web 과 scheduler 에서 skip 
 */
public enum AllLockController {

    SCHDULER;
    
    /**
     * Set only by tryAllLock and tryAllUnlock; the web and scheduler paths read it through
     * synchronized getters.
     */
    private boolean isAllLock = false;
    
    /**
     * True after a whole-scheduler lock or unlock, and reset to false by any single-method lock
     * change, so the interceptor can tell the two cases apart.
     */
    private boolean clear = false;

    Set<String> lockMethodNames = new HashSet<>();
    Map<String, String> methodMonitor = new HashMap<>();
    
    public synchronized boolean isAllLock() {
        return isAllLock;
    }
    
    public synchronized boolean isClear() {
        return clear;
    }

    public synchronized boolean tryAllLock (){
        clear = true;
        isAllLock = true;
        return true;
    }

    public synchronized boolean tryAllUnlock(){
        clear = true;
        isAllLock = false;
        return false;
    }

    public synchronized void tryLock(String methodName){
        clear = false;
        lockMethodNames.add(methodName);
    }

    public synchronized void tryUnlock(String methodName) {
        clear = false;
        lockMethodNames.remove(methodName);
    }

    public synchronized  boolean isLock(String methodName) {
        return lockMethodNames.contains(methodName);
    }
    
    public synchronized  void addMonitor(String methodName, int monitorTermSecond) {
        // The expiry is always five seconds ahead; monitorTermSecond is not read.
        String afterTime = DateUtil.getAfterTime("yyyyMMddHHmmss", 5, Calendar.SECOND);
        methodMonitor.put(methodName, afterTime);
    }
    
    /**
     * aop 로 들어온 method명 또는 annotation에 걸린 lock 이름이 monitor 에 등록되어 있는지 여부
     * @param methodName
     * @param triggerMethod
     */
    public synchronized  boolean isMonitor(String methodName, String triggerMethod) {
        // Returns true if either the method name or the lock name is registered in the monitor.
        if(!isMonitorContain(methodName) && !isMonitorContain(triggerMethod)) {
            return false;
        }
        
        return true;
    }
    
    
    private boolean isMonitorContain(String methodName) {
        
        if(methodMonitor.containsKey(methodName)) {
            // An expired entry is removed but still reports true this once, so the first check
            // after expiry still logs.
            if(DateUtil.checkTimeoutSecondToNow(0, methodMonitor.get(methodName))) {
                methodMonitor.remove(methodName);
            }
            
            return true;
        }
        
        return false;
    }

}
