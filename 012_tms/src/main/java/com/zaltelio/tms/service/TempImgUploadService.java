package com.zaltelio.tms.service;

/**
 * Images uploaded to a temporary folder before the form that uses them is saved.
 */
public interface TempImgUploadService {

    /** Moves the temporary image of that name to the given path (file). */
    void moveTempImgToPath(String tempImgFileName, String path);
}
