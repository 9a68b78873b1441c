/*
 * Lombok data holder with chained setters, whose own toString replaces the generated one with a
 * reflection-built listing of every field.
 */
package com.zaltelio.tms.model.system;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TmsDbInfo {

    private int dbId;
    private String dbName;
    private String dbDesc;
    private String dbType;
    private String dbIp;
    private String dbDrv;
    private String dbUrl;
    private String dbUsr;
    private String dbPwd;
    private String dbCharsetBase;
    private String dbCharsetIn;
    private String dbCharsetOut;
    private String dbTestQuery;
    private Date modyDate;
    private Date regDate;
    private String regId;
    
    /**
     * Lombok skips generating toString when the class declares one, so this version is the one
     * used.
     */
    @Override
    public String toString() {
    	// Multi-line style prints the class name, then each field as name=value on its own line
    	// inside brackets.
    	ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
    	ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
    	return tsb.toString();
    }
}
