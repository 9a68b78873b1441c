/*
 * Iterating reader that pulls contacts for one audience through a scroll response from the client.
 * initRequestData builds the request from the inherited item size, the timeout and audienceSeq,
 * then stores the client's iterator response. apiRead turns that stored response into the current
 * batch in results, so initRequestData has to run first.
 */
package com.zaltelio.tms.batch.item.database;

import com.zaltelio.amc.client.model.AudienceScrollResponse;
import com.zaltelio.amc.client.model.request.ContactRequest;
import com.zaltelio.amc.client.model.response.Contact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class AmcAudienceIterateItemReader extends AmcAbstractIterateItemReader<ContactRequest, Contact, AudienceScrollResponse> {
	
	private static final Logger log = LoggerFactory.getLogger(AmcAudienceIterateItemReader.class);
	
	private int audienceSeq;
	
	@Override
	protected void initRequestData() {
		this.request = new ContactRequest();
		this.request.setSize(this.getItemSize);
		this.request.setAudienceSeq(String.valueOf(this.audienceSeq));
		this.request.setTimeout(requestTimeoutMillisecond);
		this.response = client.contact.getIterator(request);
	}

	@Override
	protected void apiRead() {
		// results is reused between calls and cleared, so each call holds only the latest batch.
		if (results == null) {
			results = new CopyOnWriteArrayList<Contact>();
		}
		else {
			results.clear();
		}
		
		List<Contact> contacts = null;
		
		// Contacts are taken before success is checked. Any failure, including the
		// IllegalArgumentException from the assertion, is logged and rethrown as
		// IllegalStateException, keeping the original as its cause.
		try {
			contacts = response.get().getContacts();
			Assert.isTrue(response.isSucccess(),
					new StringBuilder("Http Request Fail Retrun code : [")
					.append(response.getErrorCode())
					.append("] / Error Msg : [")
					.append(response.getMsg()).append("]").toString());;
		}catch(Exception e) {
			log.error("Audience scroll request failed", e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		
		results.addAll(contacts);
	}
	
	/**
	 * Must be set before initRequestData, which copies it into the request.
	 */
	public void setAudienceSeq(int audienceSeq) {
		this.audienceSeq = audienceSeq;
	}
	
	

}
