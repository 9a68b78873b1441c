/*
 * Writes any protobuf message as the body of a JMS BytesMessage, and reads a BytesMessage back by
 * parsing its whole body with the configured parser, so the parser fixes which message type comes
 * out.
 */
package com.zaltelio.tms.batch.service.impl;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

/**
 * Converts MGS protobuf messages to and from JMS bytes messages; reading parses the type whose
 * parser it is given (e.g. MgsPush.Response.parser() for the response listener).
 */
public class MgsPushMessageConverter implements MessageConverter {

    /**
     * Must be set before any message is read; toMessage does not use it.
     */
    private Parser<? extends MessageLite> parser;

    @Override
    public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
        // Anything but a protobuf message is rejected with MessageConversionException rather than
        // sent in another form.
        if (!(object instanceof MessageLite)) {
            throw new MessageConversionException("not a protobuf message: " + object);
        }
        BytesMessage message = session.createBytesMessage();
        message.writeBytes(((MessageLite) object).toByteArray());
        return message;
    }

    @Override
    public Object fromMessage(Message message) throws JMSException, MessageConversionException {
        if (!(message instanceof BytesMessage)) {
            throw new MessageConversionException("not a bytes message: " + message);
        }
        BytesMessage bytesMessage = (BytesMessage) message;
        // A received BytesMessage is readable, so getBodyLength gives the full body size and one
        // readBytes call fills the array.
        byte[] bytes = new byte[(int) bytesMessage.getBodyLength()];
        bytesMessage.readBytes(bytes);
        try {
            return parser.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as MessageConversionException, keeping the protobuf
            // exception as the cause.
            throw new MessageConversionException("invalid protobuf message", e);
        }
    }

    public void setParser(Parser<? extends MessageLite> parser) {
        this.parser = parser;
    }
}
