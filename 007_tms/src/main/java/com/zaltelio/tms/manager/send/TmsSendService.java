/*
 * Registers CommonSendService's default result handling, unchanged, as a TmsComponent.
 */
package com.zaltelio.tms.manager.send;

import com.zaltelio.tms.config.annotation.TmsComponent;

@TmsComponent
public class TmsSendService extends CommonSendService {

}
