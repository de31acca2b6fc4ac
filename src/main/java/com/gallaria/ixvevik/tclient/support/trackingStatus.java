/*
 * Defines seven public string constants, one for each named tracking state; the codes run STS001
 * to STS006 and then STS009.
 */
package com.gallaria.ixvevik.tclient.support;

public class trackingStatus {
  public final static String STS_PENDING = "STS001";
  public final static String STS_AWAITING_RECEIPT = "STS002";
  public final static String STS_COMPLETE = "STS003";
  public final static String STS_ERROR = "STS004";
  public final static String STS_RECEIPT = "STS005";
  public final static String STS_RECRECVD = "STS006";
  public final static String STS_RATIONALIZED = "STS009";
}
