/*
 * Stand-in for the NIM SDK's QueryDirectionEnum: a history query reads the messages older or newer
 * than its anchor.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
