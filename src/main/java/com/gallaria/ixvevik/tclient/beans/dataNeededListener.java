/*
 * Implementers must provide two callbacks, each of which receives a dataNeededEvent that carries
 * only its source.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.util.EventListener;

public interface dataNeededListener extends EventListener {
  void dataChanged(dataNeededEvent e);
  void dataNeeded(dataNeededEvent e);
}
