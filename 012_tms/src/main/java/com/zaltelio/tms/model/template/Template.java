package com.zaltelio.tms.model.template;

import lombok.Data;

/**
 * Content template row (MyBatis result bean).
 */
@Data
public class Template {
}
