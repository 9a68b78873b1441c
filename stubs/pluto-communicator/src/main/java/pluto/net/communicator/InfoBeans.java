/*
 * Stand-in (stubs/pluto-communicator): request/answer bean of the content-actor preview client,
 * which has no published artifact. Only the members the admin layer calls: the target server, the
 * handler (actor) name, the request arguments and the answer's properties.
 */
package pluto.net.communicator;

import java.util.Properties;

public class InfoBeans {

    private String serverIP;
    private int serverPORT;
    private String handler;
    private Properties args = new Properties();

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPORT() {
        return serverPORT;
    }

    public void setServerPORT(int serverPORT) {
        this.serverPORT = serverPORT;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public Properties getArgs() {
        return args;
    }

    public void setArgs(Properties args) {
        this.args = args == null ? new Properties() : args;
    }

    /** A value of the arguments (of the answer, once returned by InfoComunicator.execute()). */
    public String getProperty(String key) {
        return args.getProperty(key);
    }
}
