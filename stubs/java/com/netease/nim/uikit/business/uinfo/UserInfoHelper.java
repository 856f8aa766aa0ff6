/*
 * Stand-in for the NIM UIKit's UserInfoHelper: a session's title. The stand-in keeps no user data,
 * so the title is the account ("null" for none).
 */
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        return String.valueOf(account);
    }
}
