/*
 * Stand-in for the NIM UIKit's OnlineStateContentProvider: the text that tells an account's online
 * state.
 */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}
