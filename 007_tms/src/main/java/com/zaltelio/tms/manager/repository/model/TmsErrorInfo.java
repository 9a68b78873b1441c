/*
 * Plain error entry tied to a send and schedule, identified by demon and demonId. Its accessors
 * are written by hand, so Lombok's @Data skips generating them and only adds equals, hashCode and
 * toString over all eight fields.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;

@Data
public class TmsErrorInfo {
    private int id;
    private String demon;
    private int demonId;
    /**
     * The stat models hold sendId as long, but these ids are int, so copying from them needs a
     * narrowing cast.
     */
    private int sendId;
    private int schdId;
    private String errorCode;
    private String description;
    private String regDate;

    public int getId() {
        return id;
    }

    public String getDemon() {
        return demon;
    }

    public int getDemonId() {
        return demonId;
    }

    public int getSendId() {
        return sendId;
    }

    public int getSchdId() {
        return schdId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * These setters return void, so unlike the stat models they cannot be chained.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setDemon(String demon) {
        this.demon = demon;
    }

    public void setDemonId(int demonId) {
        this.demonId = demonId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public void setSchdId(int schdId) {
        this.schdId = schdId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
