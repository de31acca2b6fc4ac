package com.gallaria.ixvevik.tclient.support;

import java.util.Date;

/**
 * Used to differentiate incoming Dates as containing Time information only
 */
public class IxveVikTime extends Date{

}
