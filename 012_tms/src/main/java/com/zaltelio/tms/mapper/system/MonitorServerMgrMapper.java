package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.system.DaemonInfo;
import com.zaltelio.tms.model.system.MonitorServerMgrInfo;

import java.util.List;
import java.util.Map;

/**
 * Monitor server and daemon mapper. Daemons hang off a server by server_id, so removing a server
 * that still has daemons has to go through monitorServerDeleteWithDaemon.
 */
public interface MonitorServerMgrMapper {



    /**
     *  Return all monitor server List
     *
     * @return List<Map<String, String>>
     */
    List<Map<String, String>> getAllServerList();

    /**
     *  Return all monitor daemon List
     *
     * @return List<Map<String, String>>
     */
    List<Map<String, String>> getAllDaemonList();


    /**
     *  Insert Server
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int monitorServerCreate(Map<String, String> monitorServerParam);


    /**
     *  Modify Server
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int monitorServerModify(Map<String, String> monitorServerParam);

    /**
     *  Delete Server
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int monitorServerDelete(Map<String, String> monitorServerParam);

    /**
     *  Insert Daemon
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int daemonCreate(Map<String, String> monitorServerParam);

    /**
     *  Delete Daemon
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int daemonDelete(Map<String, String> monitorServerParam);

    /**
     *  Delete Server by server_id(server_id FK)
     *
     * @param monitorServerParam
     * @return int 0 for fail, 1 for success
     */
    int monitorServerDeleteWithDaemon(Map<String, String> monitorServerParam);


    /**
     *  monitor server duplicate check
     *
     * @param monitorServerParam
     * @return int 0 for nodup, 1 for dup
     */
    int monitorServerMgrCnt(Map<String, String> monitorServerParam);


    /**
     *  daemon duplicate check
     *
     * @param monitorServerParam
     * @return int 0 for nodup, 1 for dup
     */
    int daemonMgrCnt(Map<String, String> monitorServerParam);

    /**
     *  return Detail monitor server
     *
     * @param monitorServerParam
     * @return MonitorServerMgrInfo
     */
    MonitorServerMgrInfo getMonitorServerInfo(Map<String, String> monitorServerParam);


    /**
     *  return Detail monitor daemon List
     *
     * @param monitorServerParam
     * @return List<DaemonInfo>
     */
    List<DaemonInfo> getDaemonOptionList(Map<String, String> monitorServerParam);


}
