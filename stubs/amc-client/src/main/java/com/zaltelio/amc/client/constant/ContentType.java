/*
 * Stand-in (stubs/): the AMC API client, which has no published artifact. Only the members that
 * the push batch calls (010 AmcClientConfig, SendContentsAmcTransferTasklet), written from them.
 */
package com.zaltelio.amc.client.constant;

public enum ContentType {
    EMAIL, SMS, PUSH, ALLIMTALK
}
