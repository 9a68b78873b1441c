/*
 * ContentService whose init does nothing and whose returnContent returns null.
 */
package com.zaltelio.tms.watcher.service;

import com.zaltelio.tms.watcher.model.CommonModel;

public class EmailContentService implements ContentService {

	@Override
	public void init(CommonModel common){
		
	}
	
	@Override
	public Object returnContent() {
		return null;
	}
}
