/*
 * Process-wide settings of the network layer.
 */
package com.example.lib_network.base;

public class Protocols {
    /** JSON of the family member chosen on the member page; empty until one is chosen. */
    public static String FAMILY_INFO = "";
    /** Test build: the WeChat mini program opens its preview version. */
    public static boolean isTest = false;
    /**
     * When set (e.g. "http://127.0.0.1:8080"), every request goes to this server with its path and
     * query unchanged; unset, the addresses stay as the code gives them.
     */
    public static String SERVER = null;
}
