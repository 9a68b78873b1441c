/*
 * Lock contract shared by the Redis-backed handler and the in-process Mutex: plain lock and
 * unLock, status queries, close, and timed or leased acquisition.
 */
package com.zaltelio.tms.config.lock;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public interface LockController {
    
    public boolean status();
    
    public void lock();
    
    public void unLock();
    
    public void close();
    
    public boolean isLocked();
    
    public void lock(long leaseTime, TimeUnit unit);
    
    public boolean lock(long waitTime, long leaseTime, TimeUnit unit);
    
    public boolean tryLock(long waitTime, TimeUnit unit);
}
