package com.zaltelio.tms.constrants;

/**
 * Kind of send a CCS message id belongs to (CcsMessageId.commonSendType). No file names a
 * constant of it, so none is declared.
 */
public enum CommonType {
}
