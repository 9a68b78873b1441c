/*
 * Stand-in (stubs/pluto-communicator): client that asks a content actor (a server process that
 * renders a message for one member) for its result, which has no published artifact.
 * Plain protocol of this stand-in: one TCP connection to InfoBeans' serverIP:serverPORT; the request
 * is a java.util.Properties text (the arguments plus HANDLER = the actor name), written in ISO-8859-1
 * escapes as Properties.store writes it, then the output is shut; the answer is a Properties text
 * read to the end of the stream and handed back as a new InfoBeans.
 */
package pluto.net.communicator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

public class InfoComunicator {

    public static final String HANDLER_KEY = "HANDLER";

    private static final int TIMEOUT_MILLIS = 10000;

    private InfoBeans infoBeans;

    public void setInfoBeans(InfoBeans infoBeans) {
        this.infoBeans = infoBeans;
    }

    public InfoBeans execute() throws IOException {
        if (infoBeans == null || infoBeans.getServerIP() == null) {
            throw new IOException("no content actor server set");
        }

        Properties request = new Properties();
        request.putAll(infoBeans.getArgs());
        if (infoBeans.getHandler() != null) {
            request.setProperty(HANDLER_KEY, infoBeans.getHandler());
        }

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(infoBeans.getServerIP(), infoBeans.getServerPORT()), TIMEOUT_MILLIS);
            socket.setSoTimeout(TIMEOUT_MILLIS);

            OutputStream out = socket.getOutputStream();
            request.store(out, null);
            out.flush();
            socket.shutdownOutput();

            Properties answer = new Properties();
            InputStream in = socket.getInputStream();
            answer.load(in);

            InfoBeans result = new InfoBeans();
            result.setServerIP(infoBeans.getServerIP());
            result.setServerPORT(infoBeans.getServerPORT());
            result.setHandler(infoBeans.getHandler());
            result.setArgs(answer);
            return result;
        } finally {
            socket.close();
        }
    }
}
