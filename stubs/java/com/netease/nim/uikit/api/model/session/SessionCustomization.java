/*
 * Stand-in for the NIM UIKit's SessionCustomization: how a chat screen is set up, handed on in an
 * Intent (the project's chat screen sets up its own layout, so the stand-in holds no settings).
 */
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
