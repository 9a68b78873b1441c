/*
 * Declares four methods that each take one EntityMap and return either an int result or a list of
 * EntityMap rows.
 */
package com.zaltelio.tms.mapper.campaign.single;

import com.zaltelio.tms.model.vo.EntityMap;

import java.util.List;

public interface CampaignSingleEmailMapper {

	/**메세지 정보 업데이트
	 * @param entityMap
	 * @return
	 */
	int updateCampMsgInfo(EntityMap entityMap);


	int saveCampChnInfo(EntityMap params);

	List<EntityMap> selectCampMsg(EntityMap params);

        List<EntityMap> selectCampMsgByPostId(EntityMap params);

}
