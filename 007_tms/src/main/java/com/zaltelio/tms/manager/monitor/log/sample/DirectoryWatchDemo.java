/*
 * Demonstrates directory watching with two threads. A writer thread creates text files alternately
 * in two directories, while the main thread registers both directories with one WatchService and
 * prints each create or delete event. The main loop blocks in take(), finds the owning directory
 * from the key, drains the key's events, then resets the key. It stops when a key becomes invalid
 * or the wait is interrupted. Both directories must already exist, or register throws and the
 * catch block prints the error and ends main.
 */
package com.zaltelio.tms.manager.monitor.log.sample;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class DirectoryWatchDemo {

    /**
     * The key's watchable is the directory it was registered for, so this tells which of the two
     * watched directories an event came from; event contexts hold only the file name relative to
     * that directory.
     */
    public static Path getModifiedFilePath(WatchKey key) throws InterruptedException {
        return (Path)key.watchable();
    }


    public static void main(String[] args) throws InterruptedException {
//Thread
        new Thread() {
            public void run() {

                // The ten-second pause gives main time to register both directories; files written
                // before registration produce no events.
                try {Thread.sleep(10000);} catch (Exception e) {}

                for (int i=1;i<1000;i++) {

                    String path = "";
                    // Even i goes to thread1 and odd i to thread2: i=2 gives T1-2.txt and i=3
                    // gives T2-3.txt, so the 999 files split into 499 for thread1 and 500 for
                    // thread2.
                    if (i % 2 == 0) {
                        path = "E:/test/watchdog/thread1/T1-"+i+".txt";
                    } else {
                        path = "E:/test/watchdog/thread2/T2-"+i+".txt";
                    }

                    createFile(path);
                }

            }

            public void createFile(String fileName) {

                try {
                    File file = new File(fileName);

                    // Opened in append mode, so a rerun adds text to files that already exist;
                    // only the first creation of a name raises ENTRY_CREATE.
                    FileWriter fw = new FileWriter(file, true);
                    fw.write("안녕하세요.");
                    fw.flush();
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.start();

        try {
            // WatchService 객체 참조를 얻는다.
            WatchService watcher = FileSystems.getDefault().newWatchService();

            // Watch 서비스가 이벤트를 구독할 디렉토리를 설정한다.
            Path dir = Paths.get("E:/test/watchdog/thread1");
            Path dir1 = Paths.get("E:/test/watchdog/thread2");

            // 디렉토리에 감지할 이벤트를 설정한다.
            dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
            dir1.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);

            System.out.println("Watch Service registered for dir: " + dir.getFileName() + " / " + dir1.getFileName());


            while (true) {
                WatchKey key;
                try {
                    // 경로에 등록된 이벤트를 take한다.
                    // 이벤트가 감지될 때까지 블럭(Blocking)한다.
                    key = watcher.take();
                } catch (InterruptedException ex) {
                    // An interrupt while blocked in take() ends main without printing anything.
                    return;
                }

                Path pathFilePath = getModifiedFilePath(key);

                // 이벤트를 폴링 및 처리합니다.
                for (WatchEvent<?> event : key.pollEvents()) {
                    // 발생된 이벤트 종류
                    WatchEvent.Kind<?> kind = event.kind();
                    // OVERFLOW events have no file context, so they are skipped before the cast to
                    // WatchEvent<Path>.
                    if (kind == StandardWatchEventKinds.OVERFLOW) {
                        continue;
                    }
                    // 이벤트를 발생시킨 객체는 ENTRY_CREATE 경우 생성된 파일의 Path
                    WatchEvent<Path> ev = (WatchEvent<Path>)event;
                    Path fileName = ev.context();

                    System.out.println(kind.name() + ": " + fileName);
                    System.out.println("pathFilePath+fileName.toString(): " + pathFilePath + File.separator + fileName);
                    // The context is a relative name, so this path has no directory part, and the
                    // root printed below for a relative path is null.
                    System.out.println("fileName.getFileSystem(): " + fileName.toFile().getPath());
                    System.out.println("fileName.getRoot(): " + fileName.getRoot());

                    if (kind == StandardWatchEventKinds.OVERFLOW) {

                        continue;
                    } else if (kind == StandardWatchEventKinds.ENTRY_CREATE) {

                        System.out.println("created file[" + fileName + "]");

                    } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {

                        System.out.println("deleted file[" + fileName + "]");

                    } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {

                        System.out.println("modify file[" + fileName + "]");
                    }
                }
                // WatchKey 리셋(Reset)
                boolean valid = key.reset();
                if(!valid) {

                    break;
                }
            }

        } catch (IOException ex) {
            System.err.println(ex);
        }
    }


}
