/*
 * Moves file events from each listener's own blocking queue into the file queue of that listener's
 * tailer, on one background thread started after construction. The thread cycles through the
 * autowired listeners in order. It waits up to a second for each one, drops events that the
 * tailer's finishedFilter reports, and logs a failure for one event without stopping the loop.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealTimeFileEventHandler implements Runnable{

	private static final Logger log = LoggerFactory
			.getLogger(RealTimeFileEventHandler.class);

	protected String fixedFileNamePattern;
	protected FileEventListener eventListener;

	@Autowired(required = false)
	List<FileEventListener> fileEventListeners;

	private boolean running = true;
	protected Queue<FileEventer> tempQueue = new LinkedList<FileEventer>();


	@PostConstruct
	public void eventNotify() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		for (;;) {
			if (!running)
				return;
			
			// Each listener forwards at most one event per pass over the list.
			for (FileEventListener fileEventListener : fileEventListeners) {
				String fileName = null;
				try {
					BlockingQueue<FileEventer> queue = fileEventListener.listenerQueue();
					// poll waits at most one second for that listener's event, so a quiet listener
					// only briefly delays the listeners after it.
					FileEventer eventer = queue.poll(1000, TimeUnit.MILLISECONDS);
					if(eventer ==null) continue;
					FileTailerListener fileTailerListener = fileEventListener.fileTailerListener();
					fileName = eventer.getFileName();
					// Events the tailer reports as finished are dropped, and no pause follows
					// them.
					if (fileTailerListener.finishedFilter(fileEventListener, eventer)) {
						continue;
					}
					fileTailerListener.getFileQueue().add(eventer);
					// A one-second pause after each forwarded event. A pass that forwards an event
					// for every listener therefore takes at least one second per listener.
					Thread.sleep(1000);				
				} catch (Exception e) {
					log.error(
							"failed input tailer istener queue. skip.. file[{}]",
							fileName, e);
				}
			}
		}
	}
}
