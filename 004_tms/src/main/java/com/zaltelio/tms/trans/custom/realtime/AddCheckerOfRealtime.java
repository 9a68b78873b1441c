package com.zaltelio.tms.trans.custom.realtime;

import com.zaltelio.tms.trans.module.CheckerPossible;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

/**
 * <pre>
 * Realtime 발송 시 추가 체커
 */
public interface AddCheckerOfRealtime {
    /**
     * Adds another realtime check to the given checker chain.
     */
    void add(CheckerPossible<TmsSendInfo> checker);
}
