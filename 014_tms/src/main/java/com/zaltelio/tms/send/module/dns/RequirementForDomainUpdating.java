/*
 * Contract that decides, from a DnsDomainVo, whether an update applies.
 */
package com.zaltelio.tms.send.module.dns;

import com.zaltelio.tms.send.repository.model.DnsDomainVo;

public interface RequirementForDomainUpdating {

    boolean whatItTakesToUpdate(DnsDomainVo dnsDomainVo);
}
