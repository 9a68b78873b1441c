package com.zaltelio.tms.mapper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LocalFileElement extends FileElement {

    private File targetFile = null;

    protected LocalFileElement() throws Exception {
    }

    @Override
    public void parse(String url) throws Exception {
        // The super call sets FileUrl, Name and Attention first.
        super.parse(url);
        if (url.startsWith("file://")) {
            targetFile = new File(url.substring(7));
        } else {
            targetFile = new File(url);
        }
    }

    protected LocalFileElement(File file) throws Exception {
        super.parse(file.getAbsolutePath());
        targetFile = file;
    }

    @Override
    public InputStream getStream() throws Exception {
        return new FileInputStream(targetFile);
    }

}
