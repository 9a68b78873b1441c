package com.zaltelio.tms.model.template;

import lombok.Data;

/**
 * Node of the template tree (MyBatis result bean).
 */
@Data
public class TemplateTreeNode {
}
