/*
 * Decides whether a domain needs updating by comparing the current time with the domain's detect
 * time.
 */
package com.zaltelio.tms.send.module.dns;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;

import java.time.LocalDateTime;

@TmsComponent
public class TmsRequirementForDomainUpdating implements RequirementForDomainUpdating {

    @Override
    public boolean whatItTakesToUpdate(DnsDomainVo dnsDomainVo) {
        // True only while now is strictly before detectTime; an equal or later time gives false.
        return LocalDateTime.now().isBefore(dnsDomainVo.getDetectTime());
    }
}
