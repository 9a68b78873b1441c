/*
 * Observer with a typed update callback and a hook to attach its subject.
 */
package com.zaltelio.tms.sender.monitor;

public interface TmsObserver<T> {
	
    void update(T message);
    
	void setSubject(TmsSubject subject);
}
