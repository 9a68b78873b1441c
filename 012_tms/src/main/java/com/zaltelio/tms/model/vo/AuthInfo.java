/*
 * Holds one authority record with empty-string defaults and can render itself as JSON through
 * Gson.
 */
package com.zaltelio.tms.model.vo;

import com.google.gson.Gson;

import lombok.Data;

@Data
public class AuthInfo {

    private String authId = "";
    private String authName = "";
    private String authDesc = "";
    private String modyDate = "";
    private String regDate = "";
    private String regId = "";
    private String firstPage = "";

    public String getJSON()
    {
        // Fields start as empty strings, so Gson, which skips nulls by default, writes every
        // field.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static void main(String args[])
    {
        AuthInfo a = new AuthInfo();
        a.setAuthId("11!");
        System.out.println(a.getJSON());
    }
}
