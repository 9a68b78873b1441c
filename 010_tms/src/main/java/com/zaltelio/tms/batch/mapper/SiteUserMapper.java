/*
 * Maps a customer row to a `SiteUser`, copying the customer id and AMC site key as they are and
 * passing email and phone through `ShaEncoder.SharEncode` before storing them. The result is
 * logged at debug level.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.ShaEncoder;
import com.zaltelio.tms.batch.domain.SiteUser;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class SiteUserMapper implements RowMapper<SiteUser> {

    private static final Logger log = LoggerFactory.getLogger(SiteUserMapper.class);

	@Override
	public SiteUser mapRow(ResultSet rs, int rownum) throws SQLException {
    SiteUser siteUser = new SiteUser();
    	// The stored email and phone are the values returned by `SharEncode`, not the raw column
    	// text.
    	siteUser
				.setCustId(rs.getString("CUST_ID"))
				.setCustEmail(ShaEncoder.SharEncode(rs.getString("CUST_EMAIL")))
				.setCustPhone(ShaEncoder.SharEncode(rs.getString("CUST_PHONE")))
				.setAmcSiteKey(rs.getString("AMC_SITE_KEY"));

        // The guard avoids building the `toString` text for every row when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("SiteUser {}", siteUser.toString());
        }
		return siteUser;
	}

}
