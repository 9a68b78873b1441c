package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Uploaded image row (MyBatis parameter/result bean).
 */
@Data
public class ImgUpload {
}
