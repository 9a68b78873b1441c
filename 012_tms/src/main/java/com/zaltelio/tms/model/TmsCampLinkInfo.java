/*
 * Holds one link's click count and rate, with Lombok-generated accessors.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class TmsCampLinkInfo {
    String clickId;
    String url;
    String clickDesc;
    int clickCnt;
    double clickRate;
}
