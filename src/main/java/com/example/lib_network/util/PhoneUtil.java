package com.example.lib_network.util;

public class PhoneUtil {

    /** 13812345678 shows as 138****5678; other text stays as it is. */
    public static String changePhone(String phone) {
        if (phone == null || phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
