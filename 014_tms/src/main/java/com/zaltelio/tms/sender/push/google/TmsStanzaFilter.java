package com.zaltelio.tms.sender.push.google;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Lets through the message stanzas of the push connection of one sender id.
 */
public class TmsStanzaFilter implements StanzaFilter {

	private final String senderId;

	public TmsStanzaFilter(String senderId) {
		this.senderId = senderId;
	}

	@Override
	public boolean accept(Stanza stanza) {
		// Accepts every Message stanza. senderId is used only by toString.
		return stanza instanceof Message;
	}

	@Override
	public String toString() {
		return "TmsStanzaFilter(" + senderId + ")";
	}
}
