/*
 * Stand-in for the NIM SDK's SessionTypeEnum: the kind of a chat session.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P
}
