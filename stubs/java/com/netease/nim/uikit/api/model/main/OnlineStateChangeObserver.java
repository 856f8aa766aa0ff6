/*
 * Stand-in for the NIM UIKit's OnlineStateChangeObserver: told which accounts went on or off line.
 */
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
