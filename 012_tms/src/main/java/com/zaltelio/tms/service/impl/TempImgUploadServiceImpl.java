/*
 * Moves an uploaded temporary image out of the configured temp directory to its final path,
 * creating the parent directories of that path first.
 */
package com.zaltelio.tms.service.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import com.zaltelio.tms.service.TempImgUploadService;

/**
 * Temporary images lie in ${img.upload.temp.path} (default: ${img.upload.path}/temp).
 */
@Service
public class TempImgUploadServiceImpl implements TempImgUploadService {

    private static final Logger log = LoggerFactory.getLogger(TempImgUploadServiceImpl.class);

    @Value("${img.upload.temp.path:${img.upload.path}/temp}")
    private String tempPath;

    @Override
    public void moveTempImgToPath(String tempImgFileName, String path) {
        // Only the last name part of tempImgFileName is kept, so any directory in it is dropped
        // and the source is always looked up directly under tempPath.
        File source = new File(tempPath, new File(tempImgFileName).getName());
        File target = new File(path);
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // REPLACE_EXISTING overwrites a file already at the target; a missing source or a
            // failed move is only logged, so callers get no error back.
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            log.error("Unable to move the temporary image {} to {}", source, target, e);
        }
    }
}
