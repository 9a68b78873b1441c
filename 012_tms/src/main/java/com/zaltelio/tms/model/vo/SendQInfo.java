/*
 * Carries one request record as a serializable bean of string fields, with a matching set of
 * key-name constants that tie each field to an entry in a string map. Data enters through the
 * setters, through the three-argument constructor, or through setSendQInfoWithParams, which copies
 * only the keys present in the map; regDate can be changed only through its setter. Every field
 * starts as an empty string except msgType, which starts as "T", so the getters return non-null
 * values until a null is passed in. equals, hashCode and toString handle the constant getters
 * first and then the data fields, in declaration order.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable, so every non-static, non-transient field goes into the serialized form, the key
 * constants included; all of these fields are Strings.
 */
public class SendQInfo implements Serializable {

	/**
	 * A fixed stream version, so serialized instances stay readable after recompiles that keep the
	 * field layout compatible; changing it makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 6298886018143704827L;

	/**
	 * Map keys read by setSendQInfoWithParams, one for each data field except regDate. Matching is
	 * exact and case-sensitive, so a key such as "requid" is ignored. These are final instance
	 * fields, not static ones, so each instance holds its own reference to each key.
	 */
	final String REQ_UID = "reqUId";
    final String CUST_ID = "custId";
    final String INFO_NA = "infoNa";
    final String INFO_CP = "infoCp";
    final String MSG_GRP_CD = "msgGrpCd";
    final String MSG_TYPE = "msgType";
    final String PUSH_TITLE = "pushTitle";
    final String PUSH_MSG = "pushMsg";
    final String POPUP_CONTENT = "popupContent";
    final String INAPP_CONTENT = "inappContent";
    final String PUSH_IMG = "pushImg";
    final String PUSH_KEY = "pushKey";
    final String PUSH_VALUE = "pushValue";
    final String MAP1 = "map1";
    final String MAP2 = "map2";
    final String MAP3 = "map3";
    final String RESERVE_TIME = "reserveTime";


    /**
     * Defaults: every data field starts empty except msgType. A field keeps its default until a
     * setter or a matching map key replaces it, and null is accepted because the setters do no
     * checking.
     */
    private String reqUId = "";
    private String custId = "";
    private String infoNa = "";
    private String infoCp = "";
    private String msgGrpCd = "";
    private String msgType = "T";
    private String pushTitle = "";
    private String pushMsg = "";
    private String popupContent = "";
    private String inappContent = "";
    private String pushImg = "";
    private String pushKey = "";
    private String pushValue = "";
    private String map1 = "";
    private String map2 = "";
    private String map3 = "";
    private String reserveTime = "";
    /**
     * regDate has no map key, so setSendQInfoWithParams never touches it.
     */
    private String regDate = "";

    /**
     * Sets the title, message and request id through the setters, and all other fields keep their
     * defaults. Example: new SendQInfo("Hi", "Body", "R1") gives pushTitle "Hi", pushMsg "Body",
     * reqUId "R1", msgType "T" and an empty custId.
     */
    public SendQInfo(String title, String msg, String reqId) {
        setPushTitle(title);
        setPushMsg(msg);
        setReqUId(reqId);
    }

    /**
     * Leaves every field at its default, for callers that fill the object afterwards through
     * setters or setSendQInfoWithParams.
     */
    public SendQInfo() {

    }

    /***
     * 전달받은 params의 값으로 필드를 채운다
     * @param params
     */
    public SendQInfo(Map<String, String> params) {
        // Delegates to setSendQInfoWithParams, so a null map throws NullPointerException from
        // containsKey, and absent keys leave the defaults in place.
        setSendQInfoWithParams(params);
    }

    /**
     * Copies each recognised key into its field through the matching setter. It checks containsKey
     * rather than the value, so a key mapped to null sets the field to null, while a missing key
     * leaves the current value. Unknown keys are ignored, and a second call lays the second map
     * over the first. Example: {pushTitle="Hi", msgType=null} leaves pushTitle "Hi", msgType null,
     * and every other field unchanged.
     */
    public void setSendQInfoWithParams(Map<String, String> params) {
        if (params.containsKey(REQ_UID)) {
            setReqUId(params.get(REQ_UID));
        }
        if (params.containsKey(CUST_ID)) {
            setCustId(params.get(CUST_ID));
        }
        if (params.containsKey(INFO_NA)) {
            setInfoNa(params.get(INFO_NA));
        }
        if (params.containsKey(INFO_CP)) {
            setInfoCp(params.get(INFO_CP));
        }
        if (params.containsKey(MSG_GRP_CD)) {
            setMsgGrpCd(params.get(MSG_GRP_CD));
        }
        // msgType is the one field whose default is not empty, so within the map path this key is
        // the only way to replace "T".
        if (params.containsKey(MSG_TYPE)) {
            setMsgType(params.get(MSG_TYPE));
        }
        if (params.containsKey(PUSH_TITLE)) {
            setPushTitle(params.get(PUSH_TITLE));
        }
        if (params.containsKey(PUSH_MSG)) {
            setPushMsg(params.get(PUSH_MSG));
        }
        if (params.containsKey(POPUP_CONTENT)) {
            setPopupContent(params.get(POPUP_CONTENT));
        }
        if (params.containsKey(INAPP_CONTENT)) {
            setInappContent(params.get(INAPP_CONTENT));
        }
        if (params.containsKey(PUSH_IMG)) {
            setPushImg(params.get(PUSH_IMG));
        }
        if (params.containsKey(PUSH_KEY)) {
            setPushKey(params.get(PUSH_KEY));
        }
        if (params.containsKey(PUSH_VALUE)) {
            setPushValue(params.get(PUSH_VALUE));
        }
        if (params.containsKey(MAP1)) {
            setMap1(params.get(MAP1));
        }
        if (params.containsKey(MAP2)) {
            setMap2(params.get(MAP2));
        }
        if (params.containsKey(MAP3)) {
            setMap3(params.get(MAP3));
        }
        // reserveTime is stored as the raw string; no parsing or format check happens here.
        if (params.containsKey(RESERVE_TIME)) {
            setReserveTime(params.get(RESERVE_TIME));
        }
    }

    /**
     * Getters for the key constants return the key strings declared above. Callers can use them to
     * build a params map without repeating the literals, and equals, hashCode and toString read
     * the keys through them.
     */
    public String getREQ_UID() {
        return REQ_UID;
    }

    public String getCUST_ID() {
        return CUST_ID;
    }

    public String getINFO_NA() {
        return INFO_NA;
    }

    public String getINFO_CP() {
        return INFO_CP;
    }

    public String getMSG_GRP_CD() {
        return MSG_GRP_CD;
    }

    public String getMSG_TYPE() {
        return MSG_TYPE;
    }

    public String getPUSH_TITLE() {
        return PUSH_TITLE;
    }

    public String getPUSH_MSG() {
        return PUSH_MSG;
    }

    public String getPOPUP_CONTENT() {
        return POPUP_CONTENT;
    }

    public String getINAPP_CONTENT() {
        return INAPP_CONTENT;
    }

    public String getPUSH_IMG() {
        return PUSH_IMG;
    }

    public String getPUSH_KEY() {
        return PUSH_KEY;
    }

    public String getPUSH_VALUE() {
        return PUSH_VALUE;
    }

    public String getMAP1() {
        return MAP1;
    }

    public String getMAP2() {
        return MAP2;
    }

    public String getMAP3() {
        return MAP3;
    }

    public String getRESERVE_TIME() {
        return RESERVE_TIME;
    }

    /**
     * The data-field getters return the stored reference, which is null only after a setter or a
     * map entry supplied null.
     */
    public String getReqUId() {
        return reqUId;
    }

    public String getCustId() {
        return custId;
    }

    public String getInfoNa() {
        return infoNa;
    }

    public String getInfoCp() {
        return infoCp;
    }

    public String getMsgGrpCd() {
        return msgGrpCd;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public String getPopupContent() {
        return popupContent;
    }

    public String getInappContent() {
        return inappContent;
    }

    public String getPushImg() {
        return pushImg;
    }

    public String getPushKey() {
        return pushKey;
    }

    public String getPushValue() {
        return pushValue;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * The setters store the argument as given, with no trimming, validation or null check, so any
     * format rules for the values are left to callers.
     */
    public void setReqUId(String reqUId) {
        this.reqUId = reqUId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setInfoNa(String infoNa) {
        this.infoNa = infoNa;
    }

    public void setInfoCp(String infoCp) {
        this.infoCp = infoCp;
    }

    public void setMsgGrpCd(String msgGrpCd) {
        this.msgGrpCd = msgGrpCd;
    }

    /**
     * Overwrites the "T" default; any string is accepted, including null or an empty string.
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public void setPopupContent(String popupContent) {
        this.popupContent = popupContent;
    }

    public void setInappContent(String inappContent) {
        this.inappContent = inappContent;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public void setPushValue(String pushValue) {
        this.pushValue = pushValue;
    }

    public void setMap1(String map1) {
        this.map1 = map1;
    }

    public void setMap2(String map2) {
        this.map2 = map2;
    }

    public void setMap3(String map3) {
        this.map3 = map3;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    /**
     * The only way to change regDate, which the constructors and the map-based fill leave empty.
     */
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }


    /**
     * Equality compares the key constants first, then the data fields, each null-tolerant. The
     * map1, map2 and map3 field values have no getters, so they are read directly.
     */
    @Override
    public boolean equals(Object o) {
        // Identity short-cut first, then a type check that also rejects null, since null
        // instanceof always yields false.
        if (o == this) return true;
        if (!(o instanceof SendQInfo)) return false;
        final SendQInfo other = (SendQInfo) o;
        // canEqual is asked of the other object, so a subclass that narrows canEqual makes equals
        // return false in both directions against a plain SendQInfo, which keeps equality
        // symmetric.
        if (!other.canEqual(this)) return false;
        // For two plain SendQInfo instances these key-constant comparisons always match, because
        // each instance holds the same literals; the result then rests on the data-field checks
        // from reqUId onward.
        Object this$REQ_UID = this.getREQ_UID();
        Object other$REQ_UID = other.getREQ_UID();
        if (this$REQ_UID == null ? other$REQ_UID != null : !this$REQ_UID.equals(other$REQ_UID)) return false;
        Object this$CUST_ID = this.getCUST_ID();
        Object other$CUST_ID = other.getCUST_ID();
        if (this$CUST_ID == null ? other$CUST_ID != null : !this$CUST_ID.equals(other$CUST_ID)) return false;
        Object this$INFO_NA = this.getINFO_NA();
        Object other$INFO_NA = other.getINFO_NA();
        if (this$INFO_NA == null ? other$INFO_NA != null : !this$INFO_NA.equals(other$INFO_NA)) return false;
        Object this$INFO_CP = this.getINFO_CP();
        Object other$INFO_CP = other.getINFO_CP();
        if (this$INFO_CP == null ? other$INFO_CP != null : !this$INFO_CP.equals(other$INFO_CP)) return false;
        Object this$MSG_GRP_CD = this.getMSG_GRP_CD();
        Object other$MSG_GRP_CD = other.getMSG_GRP_CD();
        if (this$MSG_GRP_CD == null ? other$MSG_GRP_CD != null : !this$MSG_GRP_CD.equals(other$MSG_GRP_CD))
            return false;
        Object this$MSG_TYPE = this.getMSG_TYPE();
        Object other$MSG_TYPE = other.getMSG_TYPE();
        if (this$MSG_TYPE == null ? other$MSG_TYPE != null : !this$MSG_TYPE.equals(other$MSG_TYPE)) return false;
        Object this$PUSH_TITLE = this.getPUSH_TITLE();
        Object other$PUSH_TITLE = other.getPUSH_TITLE();
        if (this$PUSH_TITLE == null ? other$PUSH_TITLE != null : !this$PUSH_TITLE.equals(other$PUSH_TITLE))
            return false;
        Object this$PUSH_MSG = this.getPUSH_MSG();
        Object other$PUSH_MSG = other.getPUSH_MSG();
        if (this$PUSH_MSG == null ? other$PUSH_MSG != null : !this$PUSH_MSG.equals(other$PUSH_MSG)) return false;
        Object this$POPUP_CONTENT = this.getPOPUP_CONTENT();
        Object other$POPUP_CONTENT = other.getPOPUP_CONTENT();
        if (this$POPUP_CONTENT == null ? other$POPUP_CONTENT != null : !this$POPUP_CONTENT.equals(other$POPUP_CONTENT))
            return false;
        Object this$INAPP_CONTENT = this.getINAPP_CONTENT();
        Object other$INAPP_CONTENT = other.getINAPP_CONTENT();
        if (this$INAPP_CONTENT == null ? other$INAPP_CONTENT != null : !this$INAPP_CONTENT.equals(other$INAPP_CONTENT))
            return false;
        Object this$PUSH_IMG = this.getPUSH_IMG();
        Object other$PUSH_IMG = other.getPUSH_IMG();
        if (this$PUSH_IMG == null ? other$PUSH_IMG != null : !this$PUSH_IMG.equals(other$PUSH_IMG)) return false;
        Object this$PUSH_KEY = this.getPUSH_KEY();
        Object other$PUSH_KEY = other.getPUSH_KEY();
        if (this$PUSH_KEY == null ? other$PUSH_KEY != null : !this$PUSH_KEY.equals(other$PUSH_KEY)) return false;
        Object this$PUSH_VALUE = this.getPUSH_VALUE();
        Object other$PUSH_VALUE = other.getPUSH_VALUE();
        if (this$PUSH_VALUE == null ? other$PUSH_VALUE != null : !this$PUSH_VALUE.equals(other$PUSH_VALUE))
            return false;
        Object this$MAP1 = this.getMAP1();
        Object other$MAP1 = other.getMAP1();
        if (this$MAP1 == null ? other$MAP1 != null : !this$MAP1.equals(other$MAP1)) return false;
        Object this$MAP2 = this.getMAP2();
        Object other$MAP2 = other.getMAP2();
        if (this$MAP2 == null ? other$MAP2 != null : !this$MAP2.equals(other$MAP2)) return false;
        Object this$MAP3 = this.getMAP3();
        Object other$MAP3 = other.getMAP3();
        if (this$MAP3 == null ? other$MAP3 != null : !this$MAP3.equals(other$MAP3)) return false;
        Object this$RESERVE_TIME = this.getRESERVE_TIME();
        Object other$RESERVE_TIME = other.getRESERVE_TIME();
        if (this$RESERVE_TIME == null ? other$RESERVE_TIME != null : !this$RESERVE_TIME.equals(other$RESERVE_TIME))
            return false;
        // Data fields are compared in declaration order, and the first mismatch returns false. Two
        // nulls count as equal, but a null against an empty string does not.
        Object this$reqUId = this.getReqUId();
        Object other$reqUId = other.getReqUId();
        if (this$reqUId == null ? other$reqUId != null : !this$reqUId.equals(other$reqUId)) return false;
        Object this$custId = this.getCustId();
        Object other$custId = other.getCustId();
        if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId)) return false;
        Object this$infoNa = this.getInfoNa();
        Object other$infoNa = other.getInfoNa();
        if (this$infoNa == null ? other$infoNa != null : !this$infoNa.equals(other$infoNa)) return false;
        Object this$infoCp = this.getInfoCp();
        Object other$infoCp = other.getInfoCp();
        if (this$infoCp == null ? other$infoCp != null : !this$infoCp.equals(other$infoCp)) return false;
        Object this$msgGrpCd = this.getMsgGrpCd();
        Object other$msgGrpCd = other.getMsgGrpCd();
        if (this$msgGrpCd == null ? other$msgGrpCd != null : !this$msgGrpCd.equals(other$msgGrpCd)) return false;
        Object this$msgType = this.getMsgType();
        Object other$msgType = other.getMsgType();
        if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType)) return false;
        Object this$pushTitle = this.getPushTitle();
        Object other$pushTitle = other.getPushTitle();
        if (this$pushTitle == null ? other$pushTitle != null : !this$pushTitle.equals(other$pushTitle)) return false;
        Object this$pushMsg = this.getPushMsg();
        Object other$pushMsg = other.getPushMsg();
        if (this$pushMsg == null ? other$pushMsg != null : !this$pushMsg.equals(other$pushMsg)) return false;
        Object this$popupContent = this.getPopupContent();
        Object other$popupContent = other.getPopupContent();
        if (this$popupContent == null ? other$popupContent != null : !this$popupContent.equals(other$popupContent))
            return false;
        Object this$inappContent = this.getInappContent();
        Object other$inappContent = other.getInappContent();
        if (this$inappContent == null ? other$inappContent != null : !this$inappContent.equals(other$inappContent))
            return false;
        Object this$pushImg = this.getPushImg();
        Object other$pushImg = other.getPushImg();
        if (this$pushImg == null ? other$pushImg != null : !this$pushImg.equals(other$pushImg)) return false;
        Object this$pushKey = this.getPushKey();
        Object other$pushKey = other.getPushKey();
        if (this$pushKey == null ? other$pushKey != null : !this$pushKey.equals(other$pushKey)) return false;
        Object this$pushValue = this.getPushValue();
        Object other$pushValue = other.getPushValue();
        if (this$pushValue == null ? other$pushValue != null : !this$pushValue.equals(other$pushValue)) return false;
        // These three checks compare the map1, map2 and map3 field values.
        Object this$map1 = this.map1;
        Object other$map1 = other.map1;
        if (this$map1 == null ? other$map1 != null : !this$map1.equals(other$map1)) return false;
        Object this$map2 = this.map2;
        Object other$map2 = other.map2;
        if (this$map2 == null ? other$map2 != null : !this$map2.equals(other$map2)) return false;
        Object this$map3 = this.map3;
        Object other$map3 = other.map3;
        if (this$map3 == null ? other$map3 != null : !this$map3.equals(other$map3)) return false;
        Object this$reserveTime = this.getReserveTime();
        Object other$reserveTime = other.getReserveTime();
        if (this$reserveTime == null ? other$reserveTime != null : !this$reserveTime.equals(other$reserveTime))
            return false;
        // regDate takes part in equality, so two objects filled from the same map are unequal if
        // they were given different setRegDate values.
        Object this$regDate = this.getRegDate();
        Object other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
        return true;
    }

    /**
     * Part of the equals contract: a subclass that adds state can override this to accept only its
     * own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SendQInfo;
    }

    /**
     * Hash over getters that equals also compares, so equal objects hash alike, and map1, map2 and map3
     * values do not change the hash. Each step is result * 59 plus the part's hash, or 43 for
     * null; int overflow wraps silently. Example with two parts: 1*59 + h1 = 59 + h1, then (59 +
     * h1)*59 + h2.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $REQ_UID = this.getREQ_UID();
        result = result * PRIME + ($REQ_UID == null ? 43 : $REQ_UID.hashCode());
        Object $CUST_ID = this.getCUST_ID();
        result = result * PRIME + ($CUST_ID == null ? 43 : $CUST_ID.hashCode());
        Object $INFO_NA = this.getINFO_NA();
        result = result * PRIME + ($INFO_NA == null ? 43 : $INFO_NA.hashCode());
        Object $INFO_CP = this.getINFO_CP();
        result = result * PRIME + ($INFO_CP == null ? 43 : $INFO_CP.hashCode());
        Object $MSG_GRP_CD = this.getMSG_GRP_CD();
        result = result * PRIME + ($MSG_GRP_CD == null ? 43 : $MSG_GRP_CD.hashCode());
        Object $MSG_TYPE = this.getMSG_TYPE();
        result = result * PRIME + ($MSG_TYPE == null ? 43 : $MSG_TYPE.hashCode());
        Object $PUSH_TITLE = this.getPUSH_TITLE();
        result = result * PRIME + ($PUSH_TITLE == null ? 43 : $PUSH_TITLE.hashCode());
        Object $PUSH_MSG = this.getPUSH_MSG();
        result = result * PRIME + ($PUSH_MSG == null ? 43 : $PUSH_MSG.hashCode());
        Object $POPUP_CONTENT = this.getPOPUP_CONTENT();
        result = result * PRIME + ($POPUP_CONTENT == null ? 43 : $POPUP_CONTENT.hashCode());
        Object $INAPP_CONTENT = this.getINAPP_CONTENT();
        result = result * PRIME + ($INAPP_CONTENT == null ? 43 : $INAPP_CONTENT.hashCode());
        Object $PUSH_IMG = this.getPUSH_IMG();
        result = result * PRIME + ($PUSH_IMG == null ? 43 : $PUSH_IMG.hashCode());
        Object $PUSH_KEY = this.getPUSH_KEY();
        result = result * PRIME + ($PUSH_KEY == null ? 43 : $PUSH_KEY.hashCode());
        Object $PUSH_VALUE = this.getPUSH_VALUE();
        result = result * PRIME + ($PUSH_VALUE == null ? 43 : $PUSH_VALUE.hashCode());
        Object $MAP1 = this.getMAP1();
        result = result * PRIME + ($MAP1 == null ? 43 : $MAP1.hashCode());
        Object $MAP2 = this.getMAP2();
        result = result * PRIME + ($MAP2 == null ? 43 : $MAP2.hashCode());
        Object $MAP3 = this.getMAP3();
        result = result * PRIME + ($MAP3 == null ? 43 : $MAP3.hashCode());
        Object $RESERVE_TIME = this.getRESERVE_TIME();
        result = result * PRIME + ($RESERVE_TIME == null ? 43 : $RESERVE_TIME.hashCode());
        // From here the data fields drive the hash. The key-constant steps before this add the
        // same amount for every plain instance, so they shift the value but never separate two
        // objects.
        Object $reqUId = this.getReqUId();
        result = result * PRIME + ($reqUId == null ? 43 : $reqUId.hashCode());
        Object $custId = this.getCustId();
        result = result * PRIME + ($custId == null ? 43 : $custId.hashCode());
        Object $infoNa = this.getInfoNa();
        result = result * PRIME + ($infoNa == null ? 43 : $infoNa.hashCode());
        Object $infoCp = this.getInfoCp();
        result = result * PRIME + ($infoCp == null ? 43 : $infoCp.hashCode());
        Object $msgGrpCd = this.getMsgGrpCd();
        result = result * PRIME + ($msgGrpCd == null ? 43 : $msgGrpCd.hashCode());
        Object $msgType = this.getMsgType();
        result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
        Object $pushTitle = this.getPushTitle();
        result = result * PRIME + ($pushTitle == null ? 43 : $pushTitle.hashCode());
        Object $pushMsg = this.getPushMsg();
        result = result * PRIME + ($pushMsg == null ? 43 : $pushMsg.hashCode());
        Object $popupContent = this.getPopupContent();
        result = result * PRIME + ($popupContent == null ? 43 : $popupContent.hashCode());
        Object $inappContent = this.getInappContent();
        result = result * PRIME + ($inappContent == null ? 43 : $inappContent.hashCode());
        Object $pushImg = this.getPushImg();
        result = result * PRIME + ($pushImg == null ? 43 : $pushImg.hashCode());
        Object $pushKey = this.getPushKey();
        result = result * PRIME + ($pushKey == null ? 43 : $pushKey.hashCode());
        Object $pushValue = this.getPushValue();
        result = result * PRIME + ($pushValue == null ? 43 : $pushValue.hashCode());
        // These reuse the constant getters, so the hash ignores the map1, map2 and map3 field
        // values; equal objects still hash alike.
        Object $map1 = this.getMAP1();
        result = result * PRIME + ($map1 == null ? 43 : $map1.hashCode());
        Object $map2 = this.getMAP2();
        result = result * PRIME + ($map2 == null ? 43 : $map2.hashCode());
        Object $map3 = this.getMAP3();
        result = result * PRIME + ($map3 == null ? 43 : $map3.hashCode());
        Object $reserveTime = this.getReserveTime();
        result = result * PRIME + ($reserveTime == null ? 43 : $reserveTime.hashCode());
        // regDate, like the other hashed data fields, changes the hash, so mutating it while the
        // object sits in a HashSet or serves as a HashMap key leaves the entry filed under the old
        // hash.
        Object $regDate = this.getRegDate();
        result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Builds one line of name=value pairs with the key constants first. Null values print as
        // the text "null" through string concatenation, and message and content strings appear
        // untruncated, so the result can be long.
        return "SendQInfo(REQ_UID=" + this.getREQ_UID() + ", CUST_ID=" + this.getCUST_ID() + ", INFO_NA=" + this.getINFO_NA() + ", INFO_CP=" + this.getINFO_CP() + ", MSG_GRP_CD=" + this.getMSG_GRP_CD() + ", MSG_TYPE=" + this.getMSG_TYPE() + ", PUSH_TITLE=" + this.getPUSH_TITLE() + ", PUSH_MSG=" + this.getPUSH_MSG() + ", POPUP_CONTENT=" + this.getPOPUP_CONTENT() + ", INAPP_CONTENT=" + this.getINAPP_CONTENT() + ", PUSH_IMG=" + this.getPUSH_IMG() + ", PUSH_KEY=" + this.getPUSH_KEY() + ", PUSH_VALUE=" + this.getPUSH_VALUE() + ", MAP1=" + this.getMAP1() + ", MAP2=" + this.getMAP2() + ", MAP3=" + this.getMAP3() + ", RESERVE_TIME=" + this.getRESERVE_TIME() + ", reqUId=" + this.getReqUId() + ", custId=" + this.getCustId() + ", infoNa=" + this.getInfoNa() + ", infoCp=" + this.getInfoCp() + ", msgGrpCd=" + this.getMsgGrpCd() + ", msgType=" + this.getMsgType() + ", pushTitle=" + this.getPushTitle() + ", pushMsg=" + this.getPushMsg() + ", popupContent=" + this.getPopupContent() + ", inappContent=" + this.getInappContent() + ", pushImg=" + this.getPushImg() + ", pushKey=" + this.getPushKey() + ", pushValue=" + this.getPushValue() + ", map1=" + this.getMAP1() + ", map2=" + this.getMAP2() + ", map3=" + this.getMAP3() + ", reserveTime=" + this.getReserveTime() + ", regDate=" + this.getRegDate() + ")";
    }
}
