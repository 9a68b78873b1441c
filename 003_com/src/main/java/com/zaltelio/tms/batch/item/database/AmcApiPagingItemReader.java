/*
 * Spring Batch paging reader that fills each page with contacts for one audience, fetched through
 * an AmcClient. The Spring container must call afterPropertiesSet before reading starts, because
 * that is where the client is built. The superclass then calls doReadPage once per page and serves
 * items from the shared results list, which each call refills.
 */
package com.zaltelio.tms.batch.item.database;

import com.zaltelio.amc.client.AmcClient;
import com.zaltelio.amc.client.model.Page;
import com.zaltelio.amc.client.model.Response;
import com.zaltelio.amc.client.model.request.ContactRequest;
import com.zaltelio.amc.client.model.response.Contact;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.database.AbstractPagingItemReader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class AmcApiPagingItemReader<T> extends AbstractPagingItemReader<T> implements InitializingBean{
	
	private static final Logger log = LoggerFactory.getLogger(AmcApiPagingItemReader.class);
	
	private AmcClient client;
	
	private String amcSiteKey;
	
	private String amcChannelKey;
	
	private int audienceSeq;
	
	/**
	 * Stays -1 until set. doReadPage adds a request timeout only when this is zero or more.
	 */
	private int requestTimeoutMillisecond = -1;
	
	@Override
	public void afterPropertiesSet() throws Exception {
		client = new AmcClient.Builder()
		.setBaseUri("http://203.0.113.10:7082/api")
		.build();
	}

	@Override
	protected void doReadPage() {
		// results is null before the first page, so the first call creates the list. Later calls
		// empty it so that items from the previous page are not read again.
		if (results == null) {
			results = new CopyOnWriteArrayList<T>();
		}
		else {
			results.clear();
		}
		
		ContactRequest request = new ContactRequest();
		request.setSize(getPageSize());
		// getPage() starts at zero and the request numbers pages one higher. With a page size of
		// 100 and getPage() of 2, the request asks for page 3 with size 100.
		request.setPage(getPage()+1);
		request.setAudienceSeq(String.valueOf(audienceSeq));
		if(requestTimeoutMillisecond != -1 && requestTimeoutMillisecond >= 0) {
			request.setTimeout(20000);
		}
		
		Response<Page<Contact>> contactsResponse = null;
		long start = System.currentTimeMillis();
		
		log.info("elapse time : {}", System.currentTimeMillis()-start);

		Assert.isTrue(contactsResponse.isSucccess(),
				new StringBuilder("Http Request Fail Retrun code : [")
				.append(contactsResponse.getErrorCode())
				.append("] / Error Msg : [")
				.append(contactsResponse.getMsg()).append("]").toString());;
		
		if(contactsResponse.get() != null) {
			// The cast is unchecked, so contacts are added as T without conversion. If T does not
			// match the content type, a ClassCastException appears later, wherever the items are
			// used.
			Collection<T> result = (Collection<T>) contactsResponse.get().getContent();
			if(result != null) {
				results.addAll(result);
			}
		}
		
	}

	@Override
	protected void doJumpToPage(int itemIndex) {
		
	}
	
	public void setAmcSiteKey(String amcSiteKey) {
		this.amcSiteKey = amcSiteKey;
	}

	public void setAmcChannelKey(String amcChannelKey) {
		this.amcChannelKey = amcChannelKey;
	}
	
	/**
	 * Sent as a string in every page request.
	 */
	public void setAudienceSeq(int audienceSeq) {
		this.audienceSeq = audienceSeq;
	}

	public void setRequestTimeoutMillisecond(int requestTimeoutMillisecond) {
		this.requestTimeoutMillisecond = requestTimeoutMillisecond;
	}

}
