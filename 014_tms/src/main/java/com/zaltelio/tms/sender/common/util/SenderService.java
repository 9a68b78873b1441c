/*
 * Declares an empty interface that has no methods or constants.
 */
package com.zaltelio.tms.sender.common.util;

public interface SenderService {

}
