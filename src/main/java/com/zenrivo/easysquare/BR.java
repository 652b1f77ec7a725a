/*
 * Holds two static integer ids, numbered consecutively from zero, with _all first.
 */
package com.zenrivo.easysquare;

public class BR {
  public static final int _all = 0;

  public static final int requestFSCViewModel = 1;
}
