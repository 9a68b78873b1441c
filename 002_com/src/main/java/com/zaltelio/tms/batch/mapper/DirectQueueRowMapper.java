/*
 * A Spring JDBC row mapper that builds one DirectQueue per result-set row, copying one column into
 * each property.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.DirectQueue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.RowMapper;

public class DirectQueueRowMapper implements RowMapper<DirectQueue> {
    private static final Logger log = LoggerFactory.getLogger(DirectQueueRowMapper.class);

    /**
     * This value is injected from the dbConfig properties when the mapper is a Spring bean, but
     * mapRow never reads it.
     */
    @Value("#{dbConfig['tms.jdbc.type']}")
    protected String dbType;

    @Override
    public DirectQueue mapRow(ResultSet rs, int rownum) throws SQLException {
        DirectQueue item = new DirectQueue();
        // getLong and getInt return 0 for SQL NULL. So a missing SEQ, APP_GRP_ID, DEVICE_ID,
        // PRIORITY or TTL becomes 0, while missing string columns stay null.
        item.setSeq(rs.getLong("SEQ"));
        item.setAppGrpId(rs.getInt("APP_GRP_ID"));
        item.setAppGrpKey(rs.getString("APP_GRP_KEY"));
        item.setChGubun(rs.getString("CH_GUBUN"));
        item.setDeviceId(rs.getLong("DEVICE_ID"));
        // Some column names differ from the property names. TMS_M_ID, TMS_M_NAME and TMS_M_TOKEN
        // fill custId, custName and pushToken, PU_IN_APP fills inappMsg, and OS fills appOs.
        item.setCustId(rs.getString("TMS_M_ID"));
        item.setCustName(rs.getString("TMS_M_NAME"));
        item.setPushToken(rs.getString("TMS_M_TOKEN"));
        item.setSubject(rs.getString("SUBJECT"));
        item.setContent(rs.getString("CONTENT"));
        item.setInappMsg(rs.getString("PU_IN_APP"));
        item.setPushValue(rs.getString("PUSH_VALUE"));
        item.setImgUrl(rs.getString("IMG_URL"));
        item.setRegDate(rs.getString("REG_DATE"));
        item.setMsgTpCd(rs.getString("MSG_TP_CD"));
        item.setReqUid(rs.getString("REQ_UID"));
        item.setPriority(rs.getInt("PRIORITY"));
        item.setToId(rs.getString("TO_ID"));
        item.setTtl(rs.getInt("TTL"));
        item.setNotiFlag(rs.getString("NOTI_FLAG"));
        item.setAppOs(rs.getString("OS"));
        return item;
    }

}
