package com.zaltelio.tms.mapper.info;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ConnectInfo implements Cloneable, Serializable {

    private static final Logger log = LoggerFactory.getLogger(ConnectInfo.class);

    private static final long serialVersionUID = 6948470693231114524L;

    public static final String EMS_QUERY_DELIM = "#ems_sql_sep#";
    /**
     * Length of the delimiter, 13, used to skip past it when taking the check query.
     */
    public static final int SIZE_OF_EMS_QUERY_DELIM = EMS_QUERY_DELIM.length();

    private String dbUrl;           // url collect-db.settings 참조
    private String dbType;          // 쿼리타겟 DB 종류 collect-db.settings 참조
    private String dbUid;           // collect-db.settings 계정 정보
    private String dbPass;          // collect-db.settings 비밀번호 정보
    private String query;           // collect-db.settings 테이블 쿼리
    private String queryType;       // collect-db.settings 쿼리 타입 (1:TARGET 2:SELECT 3:TMP_CREATE)
    private String queryId;         // 쿼리 아이디 (TB_EMS_DATA_MAPPING)의 id 값 (기록용)
    private String querySeq;        // 쿼리 순번 (TB_EMS_DATA_MAPPING)의 query_seq 값 (기록용)
    private String dbName;          // collect-db.settings 추출 db명과 동일
    private boolean appendNull = false; // 입력된 값이 없는 경우 nul 여부
    private String dbId;
    private String dbInitQuery;     // 연결 시 수행할 쿼리 (TB_EMS_DB_MAPPING)의 initialize_query 값
    private String dbBaseCharset;   // 쿼리타겟 기본 Charset 값
    private String dbOutCharset;    // 추출 외부에 데이터 전송시 인코딩 Charset 값
    private String dbInCharset;     // 쿼리타겟 DB 데이터 추출시 원본 데이터 인코딩 Charset 값
    private String driver;
    private String encryptYn;
    private String checkQuery;
    private String name = null;

    // Text after EMS_QUERY_DELIM is stored as the check query
    public void setQuery(String query) {
        // A null argument leaves the current query and check query unchanged.
        if (query == null) {
            return;
        }

        // ... setting query. and check EMS_QUERY_DELIM ...
        int idx = query.indexOf(EMS_QUERY_DELIM);

        // Splits at the first delimiter only, so "A#ems_sql_sep#B" gives query "A" and checkQuery
        // "B". A delimiter at index 0 is not split, and the whole string, delimiter included,
        // becomes the query. Without a delimiter the earlier checkQuery is kept.
        if (idx > 0) {
            this.query = query.substring(0, idx);
            this.checkQuery = query.substring(idx + SIZE_OF_EMS_QUERY_DELIM);
        } else {
            this.query = query;
        }
    }

    /**
     * Returns a field-by-field copy made by Object.clone, so both objects share the same field
     * references.
     */
    public ConnectInfo getClone() throws CloneNotSupportedException {
        return (ConnectInfo) this.clone();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
