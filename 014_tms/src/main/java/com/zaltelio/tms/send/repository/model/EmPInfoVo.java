/*
 * Adds a sender email and content type to PInfoVo, and its generated equals and hashCode compare
 * only these two fields, not any inherited state.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class EmPInfoVo extends PInfoVo {

    private String fromEmail;
    private String contentType;

    @Override
    public String toString() {
        return (this.isCancel() ? "EmPInfoVo [rdPInfoKey=" + rdPInfoKey + ", workday=" + workday + "]" : "EmPInfoVo [rdPInfoKey=" + rdPInfoKey + ", workday=" + workday + ", Canceled ]");
    }

}
