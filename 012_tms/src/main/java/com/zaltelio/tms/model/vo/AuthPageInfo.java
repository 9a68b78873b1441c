/*
 * Holds one page-permission record as string fields and serializes it to JSON through Gson.
 */
package com.zaltelio.tms.model.vo;

import com.google.gson.Gson;

import lombok.Data;

/**
 * Lombok generates the accessors, such as setPAGE_GRP_ID used in main.
 */
@Data
public class AuthPageInfo {
    /**
     * Empty-string defaults make Gson emit every key, since it omits only null fields.
     */
    public String PAGE_GRP_ID = "";
    public String PAGE_ID = "";
    public String PAGE_GRP_NAME = "";
    public String PAGE_NAME = "";
    public String CRUD_TYPE = "";
    public String PAGE_TYPE = "";
    public String USE_YN = "";
    public String MODY_DATE = "";
    public String REG_DATE = "";
    public String REG_ID = "";
    public String NUM = "";
    
    /**
     * Keys match the field names exactly.
     */
    public String getJSON() {
    	Gson gson = new Gson();
        return gson.toJson(this);
    }
    
    public static void main(String[] args) {
    	AuthPageInfo pageInfo = new AuthPageInfo();
    	pageInfo.setPAGE_GRP_ID("11!");
    	System.out.println(pageInfo.getJSON());
    }
}
