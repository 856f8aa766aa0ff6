/*
 * Unread IM messages: sumCount is the total over all doctors' sessions.
 */
package com.netease.nim.uikit.im;

public class OpenedMessageFilter {
    public static int sumCount;
}
