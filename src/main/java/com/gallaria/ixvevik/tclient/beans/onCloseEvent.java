package com.gallaria.ixvevik.tclient.beans;

import java.util.EventObject;

/**
 * Event delivered to onCloseListener implementations.
 */
public class onCloseEvent extends EventObject
{
  /**
   * The source is the object that raised the close.
   */
  public onCloseEvent(Object source)
  {
    super(source);
  }

}
