/*
 * Holds one error record as a Lombok bean that JAXB maps to an errors element, reading fields
 * directly and writing them in the fixed propOrder sequence.
 */
package com.zaltelio.tms.repository.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="errors", propOrder = {"errSeq", "custId", "code", "detail", "channel", "cls", "clsKey1", "clsKey2", "lvl", "enName", "regDate", "errDate", "uptDate"})
@XmlRootElement(name = "errors")
public class TmsErrorVo {
    // Because of field access, every field here must also be named in propOrder, or JAXB rejects
    // the class.
    private long   errSeq;
    private int    lvl;
    private String custId;
    private String cls;
    private String clsKey1;
    private String clsKey2;

    private String code;
    private String detail;
    private String enName;
    private String channel;
    private String regDate;
    private String errDate;
    private String uptDate;

}
