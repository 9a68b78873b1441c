/*
 * Lists four package-private send stages; ordinals follow declaration order.
 */
package com.zaltelio.tms.send.repository.model;

enum SendStatus {
    Init,
    CallingWT,
    Sending,
    Finish,
}
