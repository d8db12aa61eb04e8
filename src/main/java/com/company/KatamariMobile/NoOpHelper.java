/*
 * Provides an init entry point that does nothing when called.
 */
package com.company.KatamariMobile;

public class NoOpHelper {
   public static void init() {
   }
}
