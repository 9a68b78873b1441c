package com.zaltelio.tms.manager.monitor.log.sample;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileWriterSample {

    public static void main(String[] args) throws IOException {

        // Without the append flag the file is cut to zero bytes. Nothing is written, so it is left
        // empty.
        String fileName = "E:/test/watchdog/log2/manager.2018-04-23_1.log";

        // FileWriter 클래스의 객체를 생성한다. (기존 내용은 비워진다)
        FileWriter writer = new FileWriter(new File(fileName));

        //열었던 라이터를 모두 닫는다.
        //close() 메서드를 호출하면 flush가 자동적으로 호출된다.
        writer.close();
    }
}
