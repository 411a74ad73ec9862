/*
 * Declares a single constant, _all, with value zero.
 */
package com.prisavan.nextcare.parents;

public class BR {
  public static final int _all = 0;
}
