/*
 * Spring Batch item processor that drops rows whose session count and unique-session count are
 * both zero, and copies the two counts into either the And-prefixed or the Ios-prefixed fields
 * depending on the os value.
 */
package com.zaltelio.tms.batch.custom.processor;

import com.zaltelio.tms.batch.custom.domain.SessionTimeStat;

import org.springframework.batch.item.ItemProcessor;

public class SessionTimeStatProcessor implements ItemProcessor<SessionTimeStat, SessionTimeStat> {
	
	@Override
	public SessionTimeStat process(SessionTimeStat item) throws Exception {
		Long sessCnt = item.getSessCnt();
		Long uqSessCnt = item.getUqSessCnt();
		
		// Returning null makes Spring Batch filter the item out, so it never reaches the writer;
		// because the Long values are unboxed for this comparison, a null count throws
		// NullPointerException here.
		if(sessCnt == 0L && uqSessCnt == 0L){
			return null;
		}
        
		// Only os "A" fills the And fields; any other value, null included, fills the Ios fields.
		// For example, os "I" with counts 5 and 3 sets IosSessCnt 5 and IosUqSessCnt 3.
		if("A".equals(item.getOs())){
			item.setAndSessCnt(sessCnt);
			item.setAndUqSessCnt(uqSessCnt);
		}else{
			item.setIosSessCnt(sessCnt);
			item.setIosUqSessCnt(uqSessCnt);
		}
		
		return item;
	}
	
}
