/*
 * Holds one host's DNS lookup result and turns it into the JSON value stored as a Redis hash
 * field. Callers fill it through the chaining setters (setMx, setIp, setErrorMsg, setErrorCnt) and
 * then call build, which fixes the key and field and takes a JSON snapshot from createValue. The
 * constructor stamps regDate and expirationDate, and equals and hashCode include them. So two
 * models with identical lookup data can still compare unequal.
 */
package com.zaltelio.tms.sender.dns.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltelio.tms.util.date.DateUtil;

import org.apache.commons.lang.StringUtils;

/*
DINFO:SD / hostName / {"mx":"","ip":"","useYn":"","regDate":"","expirationDate":"yyyyMMdd","errorMsg":"","errorCnt":0,"mxList":[]}

mx : mx 쿼리 결과 , 쿼리 실패 했으면 없음
ip : ip 쿼리 결과
useYn :  에러 메시지가 없으면 Y, 있으면 D
regDate  : 데이터를 생성한 시간 (yyyy-MM-dd HH:mm:ss)
expirationDate : 만료 일자 (생성일 + 7일, yyyyMMdd)
errorMsg : 에러 메시지
errorCnt : 연결 실패 횟수
mxList : mx 리스트 (jsonArray 형태)
  */
public class DnsModel {
	
	/**
	 * Starts empty and is replaced, never appended to, by setMx(mx, mxList) and setMxList. An
	 * empty array therefore means only that the caller passed one, not that no MX target exists.
	 */
	private JsonArray mxList =  new JsonArray();
	private String mx;  
	private String ip;  
	/**
	 * Connection failure count, written by createValue as a JSON number and compared directly in
	 * equals.
	 */
	private int errorCnt = 0;
	private String errorMsg;
	/**
	 * Defaults to N, but createValue never reads this field: the JSON useYn is derived from
	 * errorMsg instead.
	 */
	private String useYn = "N";  
	private String hostName;
	private String serverId;
	private String regDate;
	/**
	 * The constructor always overwrites this initial value.
	 */
	private String expirationDate = "";
	
	//redis setting info
	private String redisKey;
	/**
	 * redisKey, redisField and redisValue stay null until build runs.
	 */
	private String redisField;
	private String redisValue;
	
	private final static String DINFO_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public JsonArray getMxList() {
		return mxList;
	}

	
	public int getErrorCnt() {
		return errorCnt;
	}

	public DnsModel setErrorCnt(int errorCnt) { 
		this.errorCnt = errorCnt;
		return this;
	}


	public String getErrorMsg() {
		return errorMsg;
	}


	public DnsModel setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}


	public String getIp() {
		return ip;
	}

	
	public String getUseYn() {
		return useYn;
	}

	
	public String getMx() {
		return mx;
	}

	
	public String getRegDate() {
		return regDate;
	}

	
	public String getExpirationDate() {
		return expirationDate;
	}


	

	public String getRedisKey() {
		return redisKey;
	}


	public String getRedisField() {
		return redisField;
	}


	public String getRedisValue() {
		return redisValue;
	}


	/**
	 * Both dates are computed here, so they record when the model was constructed, not when build
	 * or createValue runs.
	 */
	public DnsModel(String hostName, String serverId) {
		this.hostName = hostName;
		this.serverId = serverId;
		// 등록 시간
		this.regDate = DateUtil.getFullDate(DINFO_DATE_FORMAT);
		// 서비스 만료 시간
		this.expirationDate = DateUtil.getDateCalculationDay("yyyyMMdd", 7);
	}

	/**
	 * Same effect as setUseYn, but it returns this so it can be chained.
	 */
	public DnsModel useYn(String useYn) {
		this.useYn = useYn;
		return this;
	}

	public DnsModel setMx(String mx) {
		this.mx = mx;
		return this;
	}
	/**
	 * Stores the caller's JsonArray reference rather than a copy. Later changes to that array show
	 * up in createValue and equals.
	 */
	public DnsModel setMx(String mx, JsonArray mxList) {
		this.mx = mx;
		this.mxList = mxList;
		return this;
	}
	public DnsModel setIp(String ip) {
		this.ip = ip;
		return this;
	}

	/**
	 * Builds a fresh JsonObject on each call. For useYn, a null or empty errorMsg (commons-lang
	 * isEmpty) gives Y and any other message gives D, whatever the useYn field holds.
	 */
	public String createValue() {
		JsonObject json = new JsonObject();
		json.addProperty("mx", mx);
		json.addProperty("ip", ip);
		if(StringUtils.isEmpty(errorMsg)) {
			json.addProperty("useYn", "Y");
		}else {
			json.addProperty("useYn", "D");
		}
		json.addProperty("regDate", regDate);
		json.addProperty("expirationDate", expirationDate);
		json.addProperty("errorMsg", errorMsg);
		json.addProperty("errorCnt", errorCnt);
		json.add("mxList", mxList);
		return json.toString();
	}

	/**
	 * redisValue is a snapshot: setters called after build leave it stale until build is called
	 * again. The key is always DINFO:SD and the field is hostName.
	 */
	public DnsModel build() {
		//Key : DINFO:SD / Field : hostName / Value : createValue()
		this.redisKey = "DINFO".concat(":").concat("SD");
		this.redisField = hostName;
		this.redisValue = createValue();
		return this;
	}


	public String getHostName() {
		return hostName;
	}


	public String getServerId() {
		return serverId;
	}


	/**
	 * Unlike the chaining setters above, these setters return void and cannot be chained.
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}


	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}


	public void setServerId(String serverId) {
		this.serverId = serverId;
	}


	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}


	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}


	public void setRedisKey(String redisKey) {
		this.redisKey = redisKey;
	}


	public void setRedisField(String redisField) {
		this.redisField = redisField;
	}


	public void setRedisValue(String redisValue) {
		this.redisValue = redisValue;
	}


	public void setMxList(JsonArray mxList) {
		this.mxList = mxList;
	}
	
	
	/**
	 * Compares all thirteen instance fields, with null-safe checks for the objects and == for
	 * errorCnt. mxList uses JsonArray.equals, which compares elements in order.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DnsModel))
			return false;
		DnsModel other = (DnsModel) o;
		// Asks the other object whether it accepts this one, so a subclass that narrows canEqual
		// stays unequal in both directions.
		if (!other.canEqual((Object) this))
			return false;
		Object this$mx = this.getMx();
		Object other$mx = other.getMx();
		if (this$mx == null ? other$mx != null : !this$mx.equals(other$mx))
			return false;
		Object this$ip = this.getIp();
		Object other$ip = other.getIp();
		if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip))
			return false;
		Object this$hostName = this.getHostName();
		Object other$hostName = other.getHostName();
		if (this$hostName == null ? other$hostName != null : !this$hostName.equals(other$hostName))
			return false;
		Object this$useYn = this.getUseYn();
		Object other$useYn = other.getUseYn();
		if (this$useYn == null ? other$useYn != null : !this$useYn.equals(other$useYn))
			return false;
		Object this$serverId = this.getServerId();
		Object other$serverId = other.getServerId();
		if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId))
			return false;
		Object this$regDate = this.getRegDate();
		Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate))
			return false;
		Object this$expirationDate = this.getExpirationDate();
		Object other$expirationDate = other.getExpirationDate();
		if (this$expirationDate == null ? other$expirationDate != null
				: !this$expirationDate.equals(other$expirationDate))
			return false;
		Object this$redisKey = this.getRedisKey();
		Object other$redisKey = other.getRedisKey();
		if (this$redisKey == null ? other$redisKey != null : !this$redisKey.equals(other$redisKey))
			return false;
		Object this$redisField = this.getRedisField();
		Object other$redisField = other.getRedisField();
		if (this$redisField == null ? other$redisField != null : !this$redisField.equals(other$redisField))
			return false;
		Object this$redisValue = this.getRedisValue();
		Object other$redisValue = other.getRedisValue();
		if (this$redisValue == null ? other$redisValue != null : !this$redisValue.equals(other$redisValue))
			return false;
		Object this$errorMsg = this.getErrorMsg();
		Object other$errorMsg = other.getErrorMsg();
		if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg))
			return false;
		if (this.getErrorCnt() != other.getErrorCnt())
			return false;
		Object this$mxList = this.getMxList();
		Object other$mxList = other.getMxList();
		if (this$mxList == null ? other$mxList != null : !this$mxList.equals(other$mxList))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof DnsModel;
	}

	/**
	 * Starts at 1, and for each field in the same order as equals it multiplies by 59 and adds the
	 * field's hash, using 43 for null. errorCnt is added as is. For example, a null mx gives
	 * 1*59+43 = 102 after the first step.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $mx = this.getMx();
		result = result * PRIME + ($mx == null ? 43 : $mx.hashCode());
		Object $ip = this.getIp();
		result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
		Object $hostName = this.getHostName();
		result = result * PRIME + ($hostName == null ? 43 : $hostName.hashCode());
		Object $useYn = this.getUseYn();
		result = result * PRIME + ($useYn == null ? 43 : $useYn.hashCode());
		Object $serverId = this.getServerId();
		result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
		Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		Object $expirationDate = this.getExpirationDate();
		result = result * PRIME + ($expirationDate == null ? 43 : $expirationDate.hashCode());
		Object $redisKey = this.getRedisKey();
		result = result * PRIME + ($redisKey == null ? 43 : $redisKey.hashCode());
		Object $redisField = this.getRedisField();
		result = result * PRIME + ($redisField == null ? 43 : $redisField.hashCode());
		Object $redisValue = this.getRedisValue();
		result = result * PRIME + ($redisValue == null ? 43 : $redisValue.hashCode());
		Object $errorMsg = this.getErrorMsg();
		result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
		result = result * PRIME + this.getErrorCnt();
		Object $mxList = this.getMxList();
		result = result * PRIME + ($mxList == null ? 43 : $mxList.hashCode());
		return result;
	}

	/**
	 * Includes redisValue, so after build the JSON appears again inside this string.
	 */
	@Override
	public String toString() {
		return "DnsModel(mx=" + this.getMx() + ", ip=" + this.getIp() + ", hostName=" + this.getHostName() + ", useYn=" + this.getUseYn() + ", serverId=" + this.getServerId() + ", regDate=" + this.getRegDate() + ", expirationDate=" + this.getExpirationDate() + ", redisKey=" + this.getRedisKey() + ", redisField=" + this.getRedisField() + ", redisValue=" + this.getRedisValue() + ", errorMsg=" + this.getErrorMsg() + ", errorCnt=" + this.getErrorCnt() + ", mxList=" + this.getMxList() + ")";
	}

}
