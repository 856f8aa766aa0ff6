/*
 * The display language: 2 is Tibetan (bo), 1 Chinese. The app follows the system's language.
 */
package com.example.lib_network.util;

import android.content.Context;

public class LocalManageUtil {

    public static int getRealdisplayLanguageStr(Context context) {
        return "bo".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage()) ? 2 : 1;
    }

    public static Context setLocal(Context context) {
        return context;
    }
}
