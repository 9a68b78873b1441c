/*
 * Carries one uploaded multipart file together with the strings that say where it is stored, what
 * type it is and which message and channel it belongs to. Each field is reached through a plain
 * getter and setter pair that does no checking or conversion, so a field stays null until a caller
 * sets it.
 */
package com.zaltelio.tms.model.vo;

import org.springframework.web.multipart.MultipartFile;

/**
 * No constructor is declared, so Java supplies the no-argument one and the object starts with
 * every field null.
 */
public class AttachFileVo {
    private MultipartFile file;
    private String POST_ID;
    private String MSG_TYPE; /* 전문 타입 */
    private String MSG_TYPE_SEQ; /* 전문 타입별 serial */
    private String CONTENT_NAME; /* 파일 이름 */
    private String CONTENT_PATH;
    private String CONTENT_ROOT;
    private String CONTENT_TYPE;
    private String CHANNEL_TYPE;
    private String FILE_ID;
    private String ATTACH_TYPE; // 첨부파일 타입
    private String ATTACH_CHARSET;

    public String getATTACH_CHARSET() {
        return ATTACH_CHARSET;
    }

    /**
     * Each setter names its parameter with a lowercase first letter, such as aTTACH_CHARSET, so
     * the assignment reaches the uppercase field without needing this.
     */
    public void setATTACH_CHARSET(String aTTACH_CHARSET) {
        ATTACH_CHARSET = aTTACH_CHARSET;
    }

    public String getPOST_ID() {
        return POST_ID;
    }

    public void setPOST_ID(String pOST_ID) {
        POST_ID = pOST_ID;
    }

    public MultipartFile getFile() {
        return file;
    }

    /**
     * Stores the caller's reference as it is, so getFile hands back that same MultipartFile and
     * any change to it is seen here.
     */
    public void setFile(MultipartFile file) {
        this.file = file;
    }

    public String getMSG_TYPE() {
        return MSG_TYPE;
    }

    public void setMSG_TYPE(String mSG_TYPE) {
        MSG_TYPE = mSG_TYPE;
    }

    public String getMSG_TYPE_SEQ() {
        return MSG_TYPE_SEQ;
    }

    public void setMSG_TYPE_SEQ(String mSG_TYPE_SEQ) {
        MSG_TYPE_SEQ = mSG_TYPE_SEQ;
    }

    public String getCONTENT_NAME() {
        return CONTENT_NAME;
    }

    public void setCONTENT_NAME(String cONTENT_NAME) {
        CONTENT_NAME = cONTENT_NAME;
    }

    public String getCONTENT_PATH() {
        return CONTENT_PATH;
    }

    public void setCONTENT_PATH(String cONTENT_PATH) {
        CONTENT_PATH = cONTENT_PATH;
    }

    public String getCONTENT_ROOT() {
        return CONTENT_ROOT;
    }

    public void setCONTENT_ROOT(String cONTENT_ROOT) {
        CONTENT_ROOT = cONTENT_ROOT;
    }

    public String getCONTENT_TYPE() {
        return CONTENT_TYPE;
    }

    public void setCONTENT_TYPE(String cONTENT_TYPE) {
        CONTENT_TYPE = cONTENT_TYPE;
    }

    public String getCHANNEL_TYPE() {
        return CHANNEL_TYPE;
    }

    public void setCHANNEL_TYPE(String cHANNEL_TYPE) {
        CHANNEL_TYPE = cHANNEL_TYPE;
    }

    public String getFILE_ID() {
        return FILE_ID;
    }

    public void setFILE_ID(String fILE_ID) {
        FILE_ID = fILE_ID;
    }

    public String getATTACH_TYPE() {
        return ATTACH_TYPE;
    }

    public void setATTACH_TYPE(String aTTACH_TYPE) {
        ATTACH_TYPE = aTTACH_TYPE;
    }

}
