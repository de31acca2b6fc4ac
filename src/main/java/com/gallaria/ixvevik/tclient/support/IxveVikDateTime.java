package com.gallaria.ixvevik.tclient.support;

import java.util.Date;

/**
 * Used to differentiate incoming Dates as containing Date and Time information
 */
public class IxveVikDateTime extends Date{

}
