package com.zaltelio.tms.model.site.user;

import lombok.Data;

/**
 * History row of a site's app user (MyBatis result bean).
 */
@Data
public class AppUserHistInfo {
}
