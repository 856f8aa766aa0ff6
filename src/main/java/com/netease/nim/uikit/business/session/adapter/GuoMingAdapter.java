/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.netease.nim.uikit.business.session.adapter;

public class GuoMingAdapter {
}
