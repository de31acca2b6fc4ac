package com.gallaria.ixvevik.tclient.support;

/**
 * File chooser filter for certificate store backups; works as certOpenFilter.
 */
public class storeBackupFilter extends certOpenFilter
{
}
