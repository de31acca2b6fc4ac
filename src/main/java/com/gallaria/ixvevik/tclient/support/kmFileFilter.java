package com.gallaria.ixvevik.tclient.support;

/**
 * File chooser filter for digital ID (key material) files; works as certOpenFilter.
 */
public class kmFileFilter extends certOpenFilter
{
}
