/*
 * Watches a list of directories for files being created or deleted, using a Java NIO WatchService,
 * and passes each event to the listeners that want it. When tracking is enabled, the directory
 * list is read and registered after construction, and then run starts on its own thread.
 * directoryWatching takes each key, turns every event into a directory and file name, and hands it
 * to registFileListener. registFileListener sends the event on only when the listener's work
 * directory, file pattern and listen flags all match. The watcher, the inherited directorys array
 * and the running flag are shared between this thread and callers of addDirectory and stop.
 */
package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.util.seq.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchEvent.Kind;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RealTimeDirectoryWatchDog extends DirectoryWatchDog implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(RealTimeDirectoryWatchDog.class);

	/**
	 * initial replaces this field, and addDirectory registers onto whichever watcher is current at
	 * the time.
	 */
	private WatchService watcher = null;

	private int initialCount;

	/**
	 * directoryWatching checks this flag at the top of each loop and returns once it is false.
	 */
	private boolean running = true;



	@Value("${tms.manager.monitor.tracking.enable:false}")
	private boolean isTrackingEnable;

	public void stop() {
		this.running = false;
	}

	@PostConstruct
	public void watchingDirectory() throws IOException {
		// With tracking disabled, no watch service is created and no thread is started.
		if (!isTrackingEnable) {
			return;
		}
		// directorys must be filled before initial registers it, and the thread starts only after
		// the watcher exists for take to block on.
		readingDirectorys();
		initial(directorys);
		new Thread(this).start();
	}

	public synchronized void addDirectory(String pathDir){
		// The path is appended even if registering it below fails, so the next initial call
		// retries it with the rest.
		directorys = Arrays.copyOf(directorys, directorys.length + 1);
		directorys[directorys.length - 1] = pathDir;

		try {
			lock.lock();
			Path dir = Paths.get(pathDir);
			dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
		} catch (Exception e) {
			log.error("MN1507| fail real time watch directory[{}]", pathDir, e);
		} finally {
			if (lock.isLocked())
				lock.unlock();
		}
	}


	public void initial(String[] directorys) throws IOException{


		// If closing the old watcher fails, it is nulled and replaced anyway. A successful close
		// makes a blocked take on the watch thread throw ClosedWatchServiceException.
		if (watcher != null) {
			try {
				watcher.close();
			} catch (Exception e) {
				log.error("MN1501| real time direcotry [watcher] close error ", e);
				watcher = null;
			}
		}
		try {
			watcher = FileSystems.getDefault().newWatchService();
			for (String directory : directorys) {
				// Blank entries are skipped, and a directory that fails to register is logged
				// without stopping the others.
				if(!directory.trim().isEmpty()){
					try {
						Path dir = Paths.get(directory);
						dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
						log.info("real time monitor directory = {} ",
								directory);
					} catch (Exception e) {
						log.error("MN1507| fail real time watch directory[{}]", directory, e);
					}
				}
			}
		} catch (Exception e) {
			log.error("MN1502| fail directory monitor file system retry..", e);
			try {
				// The counter is post-incremented and kept as a field. After the first failure,
				// checks at counts 0 to 5 each retry (six retries), and the failure seen at count
				// 6 gives up.
				if (initialCount++ > 5) {
					log.error("CM9001| directory monitor file system. don't watch real time directorys continue..");
				} else {
					initial(directorys);
				}
			} catch (Exception e1) {
				log.error("CM1500| Please contact the manager.");
			}

		}
	}

	private Path getModifiedFilePath(WatchKey key) throws InterruptedException {
	    // A key's watchable is the directory Path it was registered for; event contexts are
	    // relative to it.
	    return (Path) key.watchable();
	}


	private void registFileListener(String directory
			, String fileName , Kind<?> kind) {

		String fullPathFileName = FileUtil.lastSeparator(directory) + fileName;
		try{
			for (FileEventListener fileEventListener : fileEventListeners) {
				// Path.compareTo is lexical, so a relative and an absolute spelling of the same
				// directory do not match.
				if(!detectDirectory(fileEventListener.workDirectory(), directory)){
					continue ;
				}
				if(fileEventListener.detectFilePattern(fileName)){
					EventType type = null;
					// If the matched listener does not listen for this event's kind, the method
					// returns, and listeners later in the list are not checked for this event.
					if (detectCreateEvent(fileEventListener, kind)) {
						type = EventType.CREATE;
					} else if (detectDeleteEvent(fileEventListener, kind)) {
						type = EventType.DELETE;
					} else {
						log.warn("MN1501| this file[{}] event is not include create|delete type"
								, fullPathFileName);
						return ;
					}

					notifyFileEventListener(fileEventListener, 	new File(fullPathFileName), type);
				}
			}
		} catch (Exception e) {
			log.error("MN5101| fileEventListener loop error so failed file[{}] event adding"
					, fullPathFileName, e);
		}
	}

	private boolean detectDirectory(String workDirectory, String directory){
		return Paths.get(workDirectory).compareTo(Paths.get(directory)) == 0;
	}

	private boolean detectCreateEvent(FileEventListener fileEventListener, Kind<?> kind){
		return kind == StandardWatchEventKinds.ENTRY_CREATE && fileEventListener.isCreateListen();
	}

	private boolean detectDeleteEvent(FileEventListener fileEventListener, Kind<?> kind){
		return kind == StandardWatchEventKinds.ENTRY_DELETE && fileEventListener.isDeleteListen();
	}

	@SuppressWarnings("unchecked")
	public void directoryWatching() {
		// Failed takes are counted for this whole call. The sixth failure breaks the loop, which
		// returns control to run.
		int errorCount = 0;
		for (;;) {
			if(!running) return ;
			WatchKey key = null;
			try {
				try {
					key = watcher.take();
					if(key == null) {
						log.info("watcher is null");
						Thread.sleep(100);
						continue;
					}
				} catch (ClosedWatchServiceException ce) {
					// Not counted toward errorCount; this happens when initial has closed the
					// watcher this thread was waiting on.
					log.error("MN1503| close watch service retry watching", ce);
					continue;
				} catch (Exception e) {
					log.error("CM9000| watcher take interrupted error", e);
					if (++errorCount > 5) {
						break;
					}
					TimeUtil.mileSecondsLockSleep(200);
					continue;
				}
				try {
					Path pathFilePath = getModifiedFilePath(key);
					for (WatchEvent<?> event : key.pollEvents()) {
						Kind<?> kind = event.kind();
						WatchEvent<Path> ev = (WatchEvent<Path>) event;
						Path filePath = ev.context(); // change file name

						String directory = pathFilePath.toString();
						String fileName = filePath.getFileName().toString();
						String fullPathFileName = FileUtil.lastSeparator(directory)
								+ filePath;
						if (log.isDebugEnabled()) {
							log.debug("monitor directory event={} file name[{}]",
									kind.name(), fullPathFileName);
						}
						if (kind == StandardWatchEventKinds.OVERFLOW) {
							continue;
						}
						registFileListener(directory, fileName, kind);
					}
				} catch (InterruptedException e) {
					log.error("MN5102| watch eventing Interruted error", e);
				} catch (Exception x) {
					log.error("MN5103| watch eventing Interruted error", x);
				}
			} catch (Exception e) {
				log.error("MN5104| error", e);
			} finally {
				// reset re-arms the key so later events on that directory are queued again. A
				// false result means the key is no longer valid, so the method returns and run
				// rebuilds the watcher.
				if (!key.reset()) {
					log.warn("don't watching key reset ");
					return;
				}
			}
		}
	}

	@Override
	public void run() {
		// Never exits. After each return or exception it sleeps 100 ms and calls initial again,
		// which re-registers every entry in directorys on a new watcher.
		for(;;){
			try {
				directoryWatching();
				log.error("watching directory loop end. retry..");
			} catch (Exception e) {
				log.error("watching directory loop error", e);
			}finally{
				try {
					Thread.sleep(100);
					initial(directorys);
				} catch (Exception e1) {
					log.error("MN1530| watching re initial error", e1);
				}
			}
		}
	}
}
