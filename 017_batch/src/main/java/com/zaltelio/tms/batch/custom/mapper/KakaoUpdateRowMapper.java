/*
 * Turns one result row into a KakaoUpdateModel, copying the delivery counters along with the
 * resend fields (from and to numbers, subject, content) and the request id. Each column is read by
 * label, so the query behind this mapper must select all seventeen of these labels. A missing
 * label makes the getter throw SQLException and the row fails.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class KakaoUpdateRowMapper implements RowMapper<KakaoUpdateModel> {

    @Override
    public KakaoUpdateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
        final KakaoUpdateModel data = new KakaoUpdateModel();

        data.setId(rs.getLong("id"));
        data.setMember_id(rs.getString("member_id"));
        data.setList_table(rs.getString("list_table"));
        data.setSend_type(rs.getString("send_type"));
        data.setPost_id(rs.getString("post_id"));
        data.setError_code(rs.getString("error_code"));
        data.setFail_cnt(rs.getLong("fail_cnt"));
        data.setPushed_cnt(rs.getLong("pushed_cnt"));
        data.setRow_id(rs.getString("row_id"));
        data.setDeliver_time(rs.getString("deliver_time"));
        data.setSend_time(rs.getString("send_time"));
        // The mixed-case labels from here on still match upper- or lower-case aliases in the
        // query, because JDBC column label lookup ignores case.
        data.setSwitchType(rs.getString("switchType"));
        data.setResendFromNumber(rs.getString("resendFromNumber"));
        data.setResendToNumber(rs.getString("resendToNumber"));
        data.setResendSubject(rs.getString("resendSubject"));
        data.setResendContent(rs.getString("resendContent"));
        data.setReqUid(rs.getString("reqUid"));

        return data;
    }
}
