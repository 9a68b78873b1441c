/*
 * Sets the DOMAIN column of one target row from its channel. EM gets the email domain, PU gets
 * ANDROID or APNS by OS, KA gets PINFO's CHANNEL_TYPE_SUB and SM gets "SMS". A missing source
 * marks the row CT102 with DOMAIN NO_DOMAIN, and any exception gives CT103. It runs even on rows
 * that already carry a STATUS and prefixes its own failure detail with the earlier LOG_DETAIL.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsDomainSetter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@TmsComponent
public class DomainSetter implements TmsDomainSetter {

	@Autowired
	FilterLogger filterLog;

	@Autowired
	StringUtil stringUtil;

	@Override
	public HashMap<String, String> doSetter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
		try {
			String status = "";
			// When a STATUS is already set, the earlier LOG_DETAIL is kept as a prefix, e.g. "old
			// reason, TMS_M_ID :5, OS is not exist".
			if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
				status = String.valueOf(mapTLIST.get(Column.LOG_DETAIL)) + ", ";
			}

			String channel = String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE));
			if (channel.equalsIgnoreCase(Constants.ChannelType.EM.name())) {
				// The domain comes from TMS_M_EMAIL, not TMS_M_TARGET; a missing email reaches
				// getDomain as the text "null".
				String domain = StringUtil.getDomain(String.valueOf(mapTLIST.get(Column.TMS_M_EMAIL)));
				// A null or blank domain counts as missing.
				if (domain != null && !domain.trim().isEmpty()) {
					mapTLIST.put(Column.DOMAIN, domain);
					return mapTLIST;
				} else {
					mapTLIST.put(Column.DOMAIN, "NO_DOMAIN");
					mapTLIST.put(Column.STATUS, "CT102");
					mapTLIST.put(Column.LOG_DETAIL, status + "TMS_M_ID :"	+ String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", email domain is not exist");
					filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, domain is not exist  ", String.valueOf(mapTLIST.get(Column.TMS_M_ID)));
					return mapTLIST;
				}

			} else if (channel.equalsIgnoreCase(Constants.ChannelType.PU.name())) {
				if (stringUtil.hasKey(mapTLIST, Column.OS)) {
					if (String.valueOf(mapTLIST.get(Column.OS)).equalsIgnoreCase("A")) {
						mapTLIST.put(Column.DOMAIN, Column.ANDROID);
						return mapTLIST;
					} else if (String.valueOf(mapTLIST.get(Column.OS)).equalsIgnoreCase("I")) {
						mapTLIST.put(Column.DOMAIN, Column.APNS);
						return mapTLIST;
					} else {
						return mapTLIST;
					}

				} else {
					mapTLIST.put(Column.STATUS, "CT102");
					mapTLIST.put(Column.DOMAIN, "NO_DOMAIN");
					mapTLIST.put(Column.LOG_DETAIL, status + "TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", OS is not exist");
					filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, OS is not exist  ", String.valueOf(mapTLIST.get(Column.TMS_M_ID)));
					return mapTLIST;
				}

			} else if (channel.equalsIgnoreCase(Constants.ChannelType.KA.name())) {
				// The KA domain comes from the run info, not the row, so every row of a KA run
				// gets the same value.
				if (stringUtil.hasKey(mapPINFO, Column.CHANNEL_TYPE_SUB)) {
					mapTLIST.put(Column.DOMAIN, String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE_SUB)));
					return mapTLIST;
				} else {
					mapTLIST.put(Column.STATUS, "CT102");
					mapTLIST.put(Column.DOMAIN, "NO_DOMAIN");
					mapTLIST.put(Column.LOG_DETAIL, status + "TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", CHANNEL_TYPE_SUB is not exist");
					filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, CHANNEL_TYPE_SUB is not exist  ", String.valueOf(mapTLIST.get(Column.TMS_M_ID)));
					return mapTLIST;
				}

			} else if (channel.equalsIgnoreCase(Constants.ChannelType.SM.name())) {
				// SM rows always get "SMS", with no check.
				mapTLIST.put(Column.DOMAIN, "SMS");
				return mapTLIST;
			} else {
				// Other channels pass through unchanged.
				return mapTLIST;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions are recorded as CT103 and the row is still returned.
			mapTLIST.put(Column.STATUS, "CT103");
			mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
			log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
		}

		return mapTLIST;
	}
}
