package com.zaltelio.tms.controller.module;

import java.util.HashMap;

/**
 * Implementations build the PINFO data shared between the MP and CT daemons.
 */
public interface TmsAdditionPINFO {

    /**
     * MP, CT 데몬간에 사용할 정보를 생성
     *
     * @param mapPInfo
     */
    HashMap<String, Object> execute(HashMap<String, Object> mapPInfo);
}
