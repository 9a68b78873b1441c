/*
 * Holds one Netty channel for an SMTP client session and, on construction, fills two shared static
 * command sets: one of three commands, and a wider one of nine that contains those three.
 */
package com.zaltelio.tms.sender.smtp.client;

import io.netty.channel.Channel;
import io.netty.handler.codec.smtp.SmtpCommand;

import java.util.HashSet;
import java.util.Set;

public class SmtpSession {
    private static final Set<SmtpCommand> VALID_ANYWHERE_PIPELINED_COMMANDS = new HashSet<SmtpCommand>();
    private static final Set<SmtpCommand> VALID_AT_END_PIPELINED_COMMANDS = new HashSet<SmtpCommand>();
    private static final String CRLF = "\r\n";

    private final Channel channel;

    public SmtpSession(Channel channel){
        this.channel = channel;


        // Both sets are static, so every instance adds into the same two sets; HashSet ignores
        // repeats, so each later session leaves the sizes at three and nine.
        VALID_ANYWHERE_PIPELINED_COMMANDS.add(SmtpCommand.RSET);
        VALID_ANYWHERE_PIPELINED_COMMANDS.add(SmtpCommand.MAIL);
        VALID_ANYWHERE_PIPELINED_COMMANDS.add(SmtpCommand.RCPT);

        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.RSET);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.MAIL);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.RCPT);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.EHLO);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.DATA);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.VRFY);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.EXPN);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.QUIT);
        VALID_AT_END_PIPELINED_COMMANDS.add(SmtpCommand.NOOP);

    }


}
