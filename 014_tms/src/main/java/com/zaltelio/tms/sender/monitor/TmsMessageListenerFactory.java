/*
 * Enum singleton acting as the subject of an observer pattern; the one TmsCommonMonitor is the
 * state shared by all observers.
 */
package com.zaltelio.tms.sender.monitor;

import com.zaltelio.tms.sender.common.model.TmsCommonMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single holder of the listener observers: a posted notice becomes the monitor state and is handed
 * to every registered observer.
 */
public enum TmsMessageListenerFactory implements TmsSubject {

	listenerManager;

	private static final Logger log = LoggerFactory.getLogger(TmsMessageListenerFactory.class);

	/**
	 * CopyOnWriteArrayList lets observers register or be removed while a notify loop runs; the
	 * loop works on the list as it was when iteration began.
	 */
	private final List<TmsObserver> observers = new CopyOnWriteArrayList<TmsObserver>();

	private final TmsCommonMonitor monitor = new TmsCommonMonitor();

	public void postNewNotiMsg(String message) {
		log.info("listener notice : {}", message);
		monitor.setState(message);
		tmsNotify();
	}

	@Override
	public void registObserver(TmsObserver observer) {
		// Registering the same observer twice adds it twice, so it is then updated twice per
		// notice.
		observers.add(observer);
		observer.setSubject(this);
	}

	@Override
	public void removeObserver(TmsObserver observer) {
		observers.remove(observer);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void tmsNotify() {
		for (TmsObserver observer : observers) {
			observer.update(getUpdate(observer));
		}
	}

	@Override
	public Object getUpdate(TmsObserver observer) {
		// Each observer gets the same monitor instance, so it sees whatever state was set last.
		return monitor;
	}
}
