package com.zaltelio.tms.manager.stat;

/**
 * Campaign (mass and auto) schedules: the common status steps.
 */
public class CampaignStatService extends CommonStatService {

}
