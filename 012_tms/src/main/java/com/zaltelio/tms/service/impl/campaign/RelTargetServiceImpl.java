/*
 * Turns a message's related-target conditions into stored condition rows, target-server rows and a
 * target record that carries a generated member-selection SQL text. insertRelTargetInfo saves each
 * condition, then calls getRelTargetSql, which groups the conditions by send-list table and by
 * type and renders a MyBatis statement into plain SQL through MapperSqlUtil. It then writes server
 * rows, per channel when the message is an A/B test, and inserts the target record. The remaining
 * methods back the selection screens: a paged list of completed messages, the click links of a
 * post, and a click count for chosen click ids.
 */
package com.zaltelio.tms.service.impl.campaign;

import com.zaltelio.tms.common.util.MapperSqlUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.constrants.RelTargetCondType;
import com.zaltelio.tms.constrants.StatusType;
import com.zaltelio.tms.constrants.TargetStatus;
import com.zaltelio.tms.constrants.TargetType;
import com.zaltelio.tms.mapper.TmsCampLinkInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampChnInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampMsgInfoMapper;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleManagerMapper;
import com.zaltelio.tms.mapper.targeting.RelTargetMapper;
import com.zaltelio.tms.mapper.targeting.TmsCampTargetInfoMapper;
import com.zaltelio.tms.mapper.targeting.TmsCampTargetRelMapper;
import com.zaltelio.tms.mapper.targeting.TmsTargetServerMapper;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.RelTargetCondForm;
import com.zaltelio.tms.model.RelTargetForm;
import com.zaltelio.tms.model.TargetServerInfo;
import com.zaltelio.tms.model.TmsCampChnInfo;
import com.zaltelio.tms.model.TmsCampLinkInfo;
import com.zaltelio.tms.model.TmsCampMsgInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetRel;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.campaign.RelTargetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RelTargetServiceImpl implements RelTargetService{

	private static final Logger log = LoggerFactory.getLogger(RelTargetServiceImpl.class);

	@Autowired
	TmsConfig tmsConfig;

	/**
	 * Used only to render mapper statements into SQL text through MapperSqlUtil; the statements
	 * are not executed here.
	 */
	@Autowired
	SqlSession sqlSession;

	@Autowired
	TmsCampMsgInfoMapper tmsCampMsgInfoMapper;

	@Autowired
	TmsCampChnInfoMapper tmsCampChnInfoMapper;

	@Autowired
	TmsCampTargetInfoMapper tmsCampTargetInfoMapper;

	@Autowired
	TmsCampTargetRelMapper tmsCampTargetRelMapper;

	@Autowired
	TmsCampLinkInfoMapper tmsCampLinkInfoMapper;

	@Autowired
	TmsTargetServerMapper tmsTargetServerMapper;

	@Autowired
	CommonCodeService commonCodeService;


	@Autowired
	RelTargetMapper relTargetMapper;

	@Autowired
	CampaignSingleManagerMapper campaignSingleManagerMapper;

	/**
	 * Both msgInfo and chnInfo are dereferenced, so both must be non-null. The record is marked as
	 * a REL target in RESERVE status, takes its post id and channel type from the channel row, and
	 * takes the encryption flag from configuration rather than from the form.
	 */
	private TmsCampTargetInfo getDefaultRelTargetInfo(String msgId, TmsCampMsgInfo msgInfo, TmsCampChnInfo chnInfo) {
		TmsCampTargetInfo tmsTargetInfo = new TmsCampTargetInfo(); // target db default 값 셋팅
		tmsTargetInfo
			.setMsgId(msgId)
			.setPostId(chnInfo.getPostId())
			.setChannelType(chnInfo.getChannelType())
			.setTargetType(TargetType.REL.getCode())
			.setTargetStatus(TargetStatus.RESERVE.getCode())
			.setAbTestYn(msgInfo.getAbTestYn())
			.setEncryptYN(tmsConfig.getEncryptYN());
		return tmsTargetInfo;
	}

	/**
	 * Doubles each backslash and each single quote so the value can sit inside a quoted SQL
	 * literal. For example, O'Neil becomes O''Neil. A null value is returned as null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Each condition type selects its own statement id. A type matching none of the five branches
	 * leaves sqlId null. FAIL is given the same statement id as TARGET.
	 */
	private String getQueryAboutRelMember(RelTargetCondType relTargetCondType, String tableName, List<TmsCampTargetRel> relTargetCondList) {

		final String mapperName = TmsCampTargetRelMapper.class.getName();
		String sqlId = null;

		if(RelTargetCondType.TARGET == relTargetCondType) {
			sqlId = mapperName + ".selectRelMemberByTarget";
		}else if(RelTargetCondType.SUCCESS == relTargetCondType) {
			sqlId = mapperName + ".selectRelMemberBySuccess";
		}else if (RelTargetCondType.FAIL == relTargetCondType) {
			sqlId = mapperName + ".selectRelMemberByTarget";
		}else if(RelTargetCondType.OPEN == relTargetCondType) {
			sqlId = mapperName + ".selectRelMemberByOpen";
		}else if(RelTargetCondType.CLICK == relTargetCondType) {
			sqlId = mapperName + ".selectRelMemberByClick";
		}
		Map<String, Object> params = new HashMap<>();
		params.put("table", tableName);

		// Click conditions are split into two groups: posts whose value is exactly "ALL" (a
		// case-sensitive match here), and posts limited to listed click ids. The click ids of
		// every partial condition are pooled into one list.
		if (RelTargetCondType.CLICK == relTargetCondType) {
			StringBuilder postIdBuilder = new StringBuilder();
			StringBuilder allClickPostIds = new StringBuilder();
			StringBuilder clickIdsBuilder = new StringBuilder();

			for (TmsCampTargetRel relTargetCond : relTargetCondList) {
				if (relTargetCond.getValue().equals("ALL")) {
					allClickPostIds.append(",'").append(relTargetCond.getPostId()).append('\'');
				} else {
					postIdBuilder.append(",'").append(relTargetCond.getPostId()).append('\'');
					for (String clickId : relTargetCond.getValue().split(",")) {
						clickIdsBuilder.append(",'").append(clickId).append('\'');
					}
				}
			}
			// Each builder collects entries with a leading comma, which substring(1) strips. A
			// group with no entries is passed as null, so the statement can tell that the group is
			// absent.
			String postIds = postIdBuilder.length() > 0 ? postIdBuilder.substring(1) : null;
			String allTargetPostIds = allClickPostIds.length() > 0 ? allClickPostIds.substring(1) : null;
			String clickIds = clickIdsBuilder.length() > 0 ? clickIdsBuilder.substring(1) : null;

			params.put("postIds", postIds);
			params.put("allClickPostIds", allTargetPostIds);
			params.put("clickIds", clickIds);
		} else {
			StringBuilder postIdBuilder = new StringBuilder();

			for (TmsCampTargetRel relTargetCond : relTargetCondList) {
				postIdBuilder.append(",'").append(relTargetCond.getPostId()).append('\'');
			}
			// The list must not be empty. With no conditions the builder is empty and substring(1)
			// throws StringIndexOutOfBoundsException.
			params.put("postIds", postIdBuilder.substring(1));
		}

		return MapperSqlUtil.getQuery(sqlSession, sqlId, params);
	}

	/**
	 * 관련대상자 sql 쿼리
	 * @param relTargetCondList
	 * @param channelType
	 * @param siteId
	 * @param mktYn
	 * @return 쿼리문
	 */
	@Override
	public String getRelTargetSql(List<TmsCampTargetRel> relTargetCondList, String channelType, int siteId, String mktYn) {

		// Maps each send-list table to a map from condition type to a comma-joined list of quoted
		// post ids. It holds every condition that is neither CLICK nor OPEN.
		Map<String, Map<String, String>> tableMap = new HashMap<>();
		Map<String, String> openTableMap = new HashMap<>();

		// Distinct related channel types as a quoted, comma-joined list. It stays null until the
		// first condition is seen. If that first condition has no channel type, it becomes an
		// empty, non-null builder.
		StringBuilder channelTypes = null;

		// One SQL fragment for all click conditions. It starts with AND, and each further post is
		// joined with OR, for example: AND ( POST_ID = 'A' AND CLICK_ID IN ( 'c1','c2' )  ) OR (
		// POST_ID = 'B' ).
		StringBuilder postIdClickId = null;
		// Quoted post ids of every condition of every type, collected in input order.
		StringBuilder post_Ids = null;

		// Maps each send-list table to the key ALL or PART, which tells whether that table has
		// whole-post or click-limited conditions.
		Map<String, Map<String, String>> clickTableMap = new HashMap<>();

		for (TmsCampTargetRel relTargetCond : relTargetCondList) {

			StringBuilder clickIds = new StringBuilder();

			// The table is derived from the raw post id. The post id and channel type are then
			// escaped, because they are pasted into quoted literals below.
			String table = StringUtils.getSendListTable(relTargetCond.getPostId());
			String type = relTargetCond.getType();
			String postId = escapeSqlLiteral(relTargetCond.getPostId());
			String relChannelType = escapeSqlLiteral(relTargetCond.getRelChcnanelType());

			// Filled for every condition, before the type branches, so click entries below already
			// see the current post id in it.
			if (StringUtils.isEmpty(post_Ids)) {
				post_Ids = new StringBuilder();
				post_Ids.append("'").append(postId).append("'");
			} else {
				post_Ids.append(",'").append(postId).append("'");
			}

			if (RelTargetCondType.CLICK.same(type)) {
				Map<String, String> clickMap = clickTableMap.get(table);
				// The first click condition for a table creates its map. Later conditions for the
				// same table reuse it and can add the other key. Both paths build the fragment the
				// same way; only the leading space differs.
				if(clickMap == null) {
					clickMap = new HashMap<>();

					if ("ALL".equalsIgnoreCase(relTargetCond.getValue())) {


						if(postIdClickId == null) {
							postIdClickId = new StringBuilder();
							postIdClickId.append("AND ( POST_ID = '").append(postId).append("' )");
						}
						else {
							postIdClickId.append("OR ( POST_ID = '").append(postId).append("' )");
						}
						// The value stored is the whole post_Ids list built so far, which includes
						// post ids of earlier conditions on other tables. It is not limited to
						// this table.
						clickMap.put("ALL", post_Ids.toString());

					}else {

						// post id별 post 조건과 click 조건을 함께 묶은 문자열 생성
						if(postIdClickId == null) {
							postIdClickId = new StringBuilder();
							// The escaped value is split on commas and each click id is quoted.
							// For example, c1,c2 becomes 'c1','c2'. A value with no comma yields a
							// single quoted id.
							String[] split = escapeSqlLiteral(relTargetCond.getValue()).split(",");
							clickIds.append("'").append(split[0]).append('\'');
							for (int i = 1; i < split.length; i++) {
								clickIds.append(",'").append(split[i]).append("'");
							}

							// post_id 별로 () 로 묶음
							postIdClickId.append("AND ( POST_ID = '").append(postId).append("' AND CLICK_ID IN ( ").append(clickIds).append(" ) ").append(" ) ");
						}
						else{
							String[] split = escapeSqlLiteral(relTargetCond.getValue()).split(",");
							clickIds.append("'").append(split[0]).append('\'');
							for (int i = 1; i < split.length; i++) {
								clickIds.append(",'").append(split[i]).append("'");
							}
							postIdClickId.append(" OR ( POST_ID = '").append(postId).append("' AND CLICK_ID IN ( ").append(clickIds).append(" ) ").append(" ) ");
						}

						clickMap.put("PART", post_Ids.toString());
					}

					// A channel type is added once. It is skipped when its text already appears
					// anywhere in the list built so far.
					if (channelTypes == null) {
						channelTypes = new StringBuilder();
						if (!StringUtils.isEmpty(relChannelType)) {
							channelTypes.append("'").append(relChannelType).append("'");
						}
					} else if (!StringUtils.isEmpty(relChannelType) && channelTypes.indexOf(relChannelType) == -1) {

						channelTypes.append(",'").append(relChannelType).append("'");
					}
				}
				else {
					if ("ALL".equalsIgnoreCase(relTargetCond.getValue())) {

						if(postIdClickId == null) {
							postIdClickId = new StringBuilder();
							postIdClickId.append(" AND ( POST_ID = '").append(postId).append("' )");
						}
						else {
							postIdClickId.append(" OR ( POST_ID = '").append(postId).append("' )");
						}
						clickMap.put("ALL", post_Ids.toString());


					}else {
						// post id별 post 조건과 click 조건을 함께 묶은 문자열 생성
						if(postIdClickId == null) {
							postIdClickId = new StringBuilder();
							String[] split = escapeSqlLiteral(relTargetCond.getValue()).split(",");
							clickIds.append("'").append(split[0]).append('\'');

							for (int i = 1; i < split.length; i++) {
								clickIds.append(",'").append(split[i]).append("'");
							}

							// post_id 별로 () 로 묶음
							postIdClickId.append(" AND ( POST_ID = '").append(postId).append("' AND CLICK_ID IN ( ").append(clickIds).append(" ) ").append(" ) ");
						}
						else{
							String[] split = escapeSqlLiteral(relTargetCond.getValue()).split(",");
							clickIds.append("'").append(split[0]).append('\'');
							for (int i = 1; i < split.length; i++) {
								clickIds.append(",'").append(split[i]).append("'");
							}
							postIdClickId.append(" OR ( POST_ID = '").append(postId).append("' AND CLICK_ID IN ( ").append(clickIds).append(" ) ").append(" ) ");
						}

						clickMap.put("PART", post_Ids.toString());
					}

					if (channelTypes == null) {
						channelTypes = new StringBuilder();
						if (!StringUtils.isEmpty(relChannelType)) {
							channelTypes.append("'").append(relChannelType).append("'");
						}

					} else if (!StringUtils.isEmpty(relChannelType) && channelTypes.indexOf(relChannelType) == -1) {
						channelTypes.append(",'").append(relChannelType).append("'");
					}
				}

				// continue keeps click conditions out of tableMap.
				clickTableMap.put(table,clickMap);
				continue;
			}

			else if(RelTargetCondType.OPEN.same(type)){

				// OPEN conditions gather the quoted post ids per table. A second post on the same
				// table is appended, for example 'A','B'.
				String postIds = openTableMap.get(table);

				if (postIds == null) {
					postIds = "'" + postId + "'";
				} else {
					postIds = postIds + ",'" + postId + "'";
				}
				openTableMap.put(table, postIds);

				if(channelTypes == null) {
					channelTypes = new StringBuilder();
					if (!StringUtils.isEmpty(relChannelType)) {
						channelTypes.append("'").append(relChannelType).append("'");
					}

				} else if (!StringUtils.isEmpty(relChannelType) && channelTypes.indexOf(relChannelType) == -1) {
					channelTypes.append(",'").append(relChannelType).append("'");
				}
				continue;
			}

			// All other types are grouped by table and then by type, so two SUCCESS conditions on
			// one table become a single list such as 'A','B'.
			Map<String, String> typeMap = tableMap.get(table);
			if (typeMap == null) {
				typeMap = new HashMap<>();
				String postIdList = "'" + postId + "'";
				typeMap.put(type, postIdList);

			} else {
				String postIdList = typeMap.get(type);
				if (postIdList == null) {
					postIdList = "'" + postId + "'";
				} else {
					postIdList = postIdList + ",'" + postId + "'";
				}
				typeMap.put(type, postIdList);
			}

			if(channelTypes == null) {
				channelTypes = new StringBuilder();
				if (!StringUtils.isEmpty(relChannelType)) {
					channelTypes.append("'").append(relChannelType).append("'");
				}
			} else if (!StringUtils.isEmpty(relChannelType) && channelTypes.indexOf(relChannelType) == -1) {
				channelTypes.append(",'").append(relChannelType).append("'");
			}
			tableMap.put(table, typeMap);
		}
		// The statement receives every grouping plus the caller's channel type, marketing flag and
		// site id. Any grouping still null or empty is passed on as it stands.
		Map<String, Object> params = new HashMap<>();
		params.put("tableMap", tableMap);
		params.put("openTableMap", openTableMap);
		params.put("clickTableMap", clickTableMap);
		params.put("postIdClickId", postIdClickId);
		params.put("post_Ids", post_Ids);

		params.put("channelTypes", channelTypes);
		params.put("channelType", channelType);
		params.put("mktYn", mktYn);
		params.put("siteId", siteId);

		final String mapperName = TmsCampTargetRelMapper.class.getName();
		final String sqlId = mapperName + ".selectRelMember";

		// The SQL is logged with its line breaks intact. The returned copy has each run of CR, LF
		// or tab characters turned into a single space, so the stored query is one line.
		String sql = MapperSqlUtil.getQuery(sqlSession, sqlId, params);

		log.info("[getRelTargetSql] sql :{}", sql);
		return sql.replaceAll("[\\r\\n\\t]+", " ");
	}

	/**
	 * 관련 대상자 메시지 생성 (등록)
	 * @param relTargetForm 관련대상자 등록 정보
	 * @param regId		메시지 등록자
	 * @param siteId    site id
	 */
	@Override
	@Transactional(rollbackFor=Exception.class)
	public void insertRelTargetInfo(RelTargetForm relTargetForm, String regId, int siteId) {

		// Collects the saved condition rows so the SQL is generated from exactly what was
		// inserted. Because of rollbackFor=Exception, any failure later in this method undoes
		// these inserts too.
		ArrayList<TmsCampTargetRel> tmsCampTargetRelList = new ArrayList<>();


		/**
		 * 관련 대상자 추출 조건정보
		 */
		for (RelTargetCondForm targetCondForm : relTargetForm.getRelTargetCond()) {
			TmsCampTargetRel tmsCampTargetRel = new TmsCampTargetRel();

			tmsCampTargetRel
				.setMsgId(relTargetForm.getMsgId())
				.setPostId(targetCondForm.getPostId())
				.setType(targetCondForm.getType())
				.setValue(targetCondForm.getValue())
				.setRelChcnanelType(targetCondForm.getRelChannelType());

			tmsCampTargetRelList.add(tmsCampTargetRel);

			tmsCampTargetRelMapper.insert(tmsCampTargetRel);

		}

		// The message row supplies the A/B flag and the marketing flag. The parent channel row
		// supplies the default post id.
		TmsCampMsgInfo msgInfo = tmsCampMsgInfoMapper.selectCampMsgInfo(relTargetForm.getMsgId()); // msg info, 내부에서 TmsCampMsgInfo에 대한 정보 한건을 가지고 온다.
		TmsCampChnInfo chnInfo = tmsCampChnInfoMapper.selectParentCampChnInfoByMsgId(relTargetForm.getMsgId()); // channel info

		//관련대상자 대상자DB 생성
		TmsCampTargetInfo tmsTargetInfo = getDefaultRelTargetInfo(relTargetForm.getMsgId(),msgInfo,chnInfo);

		tmsTargetInfo.setRegId(regId);
		// A failure while generating the SQL aborts the whole registration, and the transaction
		// rolls back.
		tmsTargetInfo.setTargetDbQuery(getRelTargetSql(tmsCampTargetRelList,relTargetForm.getChannelType(), siteId, msgInfo.getMktYn()));
		tmsTargetInfo.setDeduplicationYn(relTargetForm.getDeduplicationYn());

		String msgId = tmsTargetInfo.getMsgId();
		String postId = tmsTargetInfo.getPostId();

		// Read before any server rows are written. It is used as the target post id for channels
		// other than TOTAL.
		String maxPostId = selectMaxPostId(msgId);

		// A/B messages get server rows for each channel of the message. Other messages get one row
		// per submitted server under the parent post id.
		if("Y".equalsIgnoreCase(msgInfo.getAbTestYn())) { // ABtest시 채널별 테스트 서버 생성
			insertTargetAbTestTask(relTargetForm.getServer(), msgId);

		} else { // ABtest시 아닌 경우 기존 로직(채널구분 없음)
			for (TargetServerInfo server : relTargetForm.getServer()) {
				server.setMsgId(msgId);
				server.setPostId(postId);
				tmsTargetServerMapper.insertTargetServer(server);
			}
		}

		// A TOTAL channel keeps the parent channel's post id. Any other channel is stored under
		// the largest post id of the message.
		if(ChannelType.TOTAL.same(relTargetForm.getChannelType())){
			tmsTargetInfo.setPostId(postId);
		}
		else {
			tmsTargetInfo.setPostId(maxPostId);
		}

		tmsCampTargetInfoMapper.insert(tmsTargetInfo);
	}

	/**
	 * ABtest 시 채널별 target server 정보 생성하여 INSERT 하는 부분
	 *
	 * @param serverList 대상자 테스트 서버 리스트
	 * @param msgId msgId
	 * @return INSERT 건수
	 */
	public int insertTargetAbTestTask(List<TargetServerInfo> serverList, String msgId) {
		// Existing server rows of the message are deleted first, so repeated calls replace the
		// rows instead of adding duplicates.
		int insertCnt = 0;

		deleteTargetServer(msgId);

		// 채널 별로 loop 도는 부분
		List<TmsCampChnInfo> postList = tmsCampChnInfoMapper.selectCampChnInfoByMsgId(msgId);
		// The same server objects are updated with each channel's post id before insertion. After
		// the loops they carry the last channel's post id. Example: 2 channels and 3 servers, one
		// of them at rate 0, gives 4 inserts.
		for (TmsCampChnInfo postMap : postList) {
			for (TargetServerInfo server : serverList) {
				server.setPostId(postMap.getPostId());
				server.setMsgId(msgId);

				if(server.getParticipationRate() == 0){	//0 인 서버는 무시한다.
					continue;
				}

				// 채널 타입만큼 INSERT 해줌
				insertCnt += tmsTargetServerMapper.insertTargetServer(server);
			}
		}

		// The sum of the counts returned by the mapper's inserts. Skipped servers add nothing.
		return insertCnt;
	}

	public int deleteTargetServer(String msgId) {

		return campaignSingleManagerMapper.deleteTargetServer(msgId);
	}

	public String selectMaxPostId(String msgId) {

		return campaignSingleManagerMapper.selectMaxPostId(msgId);
	}

	/**
	 * 발송완료된 메시지 리스트 조회
	 * @param channelType 채널유형
	 * @param searchWord 검색키워드
	 * @param pageInfo	페이지 정보
	 * @param tmsUserSession 조직정보
	 * @param regId 사용자 아이디(부서관리자)
	 * @param deptId 부서 아이디
	 * @return List<MessageInfo> 발송완료 메시지 리스트
	 */
	@Override
	public List<MessageInfo> getCompletedSendMsgList(String channelType, String searchWord, PageInfo pageInfo, TmsUserSession tmsUserSession, String regId, String deptId) {
		List<String> jobStatusList = new ArrayList<>();

		jobStatusList.add(StatusType.COMPLETE.getCode());

		// The total row count is computed first, so that pageInfo holds its paging values before
		// the list query reads it.
		pageInfo.calculate(relTargetMapper.selectSuccessMsgSchdListCnt(channelType, searchWord, tmsUserSession, regId, deptId));
		return relTargetMapper.selectSuccessMsgSchdList(channelType,searchWord,pageInfo,tmsUserSession,regId,deptId);
	}

	/**
	 * 선택된 메시지 클릭 정보 리스트 조회
	 * @param postId 메시지번호
	 * @return TmsCampLinkInfo 클릭정보 리스트
	 */
	@Override
	public List<TmsCampLinkInfo> getClickInfoList(String postId) {

		// The link rows of a single post, as returned by the mapper.
		return tmsCampLinkInfoMapper.selectClickListByPostId(postId);
	}

	/**
	 * 선택한 메시지 클릭 갯수
	 * @param param json 파라미터
	 * @return int 클릭 총 갯수
	 */
	@Override
	public int getSelectedClickTotalCnt(Map<String, String> param) {

		// clickId must be present in the map; a missing key makes indexOf throw
		// NullPointerException.
		String clickId = param.get("clickId");

		StringBuffer clickIds = new StringBuffer();

		// Builds a quoted list padded with spaces. For example, a,b becomes " 'a' ,'b' ", and a
		// single id a becomes " 'a' ".
		if(clickId.indexOf(",") > -1) {
			String[] split = clickId.split(",");
			clickIds.append(" '").append(split[0]).append("' ");
			for (int i = 1; i < split.length; i++) {
				clickIds.append(",'").append(split[i]).append("' ");
			}
		}
		else {
			clickIds.append(" '").append(clickId).append("' ");
		}

		// The list is written into the caller's own map under clickIds, which is the map the count
		// query then receives.
		param.put("clickIds", clickIds.toString());

		return relTargetMapper.getSelectedClickTotalCnt(param);

	}

}
