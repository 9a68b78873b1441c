/*
 * Declares a mail session type with no fields or methods.
 */
package com.zaltelio.tms.sender.mail.actor;

public class MailSession {

}
