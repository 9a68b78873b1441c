/*
 * Four channel constants; a sender logs its channel's name when uploading a result fails.
 */
package com.zaltelio.tms.send.module.sender;

enum Channel {
    EM, SM, KA, PU
}
