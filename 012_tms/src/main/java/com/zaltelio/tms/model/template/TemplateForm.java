package com.zaltelio.tms.model.template;

import lombok.Data;

/**
 * Template search/edit form (MyBatis parameter bean).
 */
@Data
public class TemplateForm {
}
