/*
 * Wraps a raw JSON string as a Smack XMPP extension element whose element name and namespace come
 * from the caller. toXML writes the JSON as the element's text body, and toPacket places the
 * extension into a new Message stanza ready to send. The same class also serves as the parsed form
 * of incoming elements, with getJson exposing the body.
 */
package com.zaltelio.tms.sender.push.google;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class GcmPacketExtension implements ExtensionElement {
    private final String json;
    private final String gcmElemnet;
    private final String nameSpace;

    public GcmPacketExtension(String json,String gcmElement,String nameSpace) {
        this.json = json;
        this.gcmElemnet = gcmElement;
        this.nameSpace = nameSpace;
    }

    public String getElementName() {
        return gcmElemnet;
    }

    public final XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.append(json);
        xml.closeElement(this);
        return xml;
    }

    public String getNamespace() {
        return nameSpace;
    }

    /**
     * Only the extension is attached; no recipient or other attribute is set on the Message here.
     */
    public Stanza toPacket() {
        Message message = new Message();
        message.addExtension(this);
        return message;
    }

    public String getJson() {
        return json;
    }
}
