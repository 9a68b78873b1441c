package com.zaltelio.tms.watcher.service;

import com.zaltelio.tms.watcher.model.CommonModel;

/**
 * Content contract: init receives a CommonModel, and returnContent hands back the result as an
 * untyped Object.
 */
public interface ContentService {

	void init(CommonModel common);

	Object returnContent();

}
