/*
 * Declares an empty public class with no members.
 */
package com.valtavik.utils;

public class CrashHandler {
}
