/*
 * Declares a JLabel subclass that adds no members of its own.
 */
package com.gallaria.ixvevik.tclient;

import javax.swing.JLabel;

public class userDetailLabel extends JLabel
{

}
