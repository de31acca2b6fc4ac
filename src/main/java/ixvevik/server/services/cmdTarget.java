/*
 * Implemented by objects that answer a controlMessage with a controlMessage in reply.
 */
package ixvevik.server.services;

import com.gallaria.ixvevik.tclient.support.controlMessage;

public interface cmdTarget {

    controlMessage handleMessage(controlMessage msg);
}
