/*
 * Provides a static method that takes no arguments and does nothing.
 */
package com.company.KatamariMobile;

public class EmptyHelper {
    public static void noOp() {}
}
