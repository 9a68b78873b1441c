package com.zaltelio.tms.trans.module.batch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <pre>
 * DB 대상 읽기 정보
 * SELECT_QUERY 는 DB_ID 의 데이터베이스에서 읽고, UPDATE_QUERY 는 (DB_ID, 쿼리) 목록이다.
 * DB_ID 가 -1 이면 기본(로컬) 데이터베이스이다.
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BatchDbTargetInfo extends BatchTargetInfo {

    private String SELECT_QUERY;
    private int DB_ID;
    /**
     * Starts as an empty list rather than null until a setter replaces it.
     */
    private List<Map<Integer, String>> UPDATE_QUERY = new ArrayList<>();

    @Override
    public boolean isDB_TARGET() {
        return true;
    }
}
