/*
 * An event that carries only its source; it is passed to both dataNeededListener callbacks.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.util.EventObject;

public class dataNeededEvent extends EventObject {

  public dataNeededEvent(Object source) {
    super(source);
  }
}
