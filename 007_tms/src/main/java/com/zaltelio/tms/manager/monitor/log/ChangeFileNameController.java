/*
 * Moves a finished file to its destination name; if the move fails, it leaves an empty file at the
 * destination and deletes the original.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 *  renames the finished file to its destination name
 */
@Component
public class ChangeFileNameController implements FinishFileController{
    private static final Logger log = LoggerFactory.getLogger(ChangeFileNameController.class);

    @Override
    public void finish(File orgFile, File destFile) {
        try {
            // resolveSibling with an absolute path returns that path, so the target is destFile
            // itself; with no copy options, the move fails if destFile already exists.
            Files.move(orgFile.toPath(), orgFile.toPath().resolveSibling(destFile.getAbsolutePath()));
        }catch (Exception e) {
            log.error("MN1513| file rename error. so dest file[{}] creating and org file delete. org file[{}], error:{}", destFile.getAbsolutePath(), orgFile.getAbsolutePath(), e);
            // fail. so dest file create and org file delete
            try {
                // Creates or truncates destFile to zero length before the original is removed, so
                // none of the original's content is carried over.
                new FileWriter(destFile).close();
                FileUtils.forceDelete(orgFile);
            } catch (IOException ioException) {
                log.error("MN1580| dest file[{}] creating error, error:{}", destFile, ioException);
            }
        }
    }

}
