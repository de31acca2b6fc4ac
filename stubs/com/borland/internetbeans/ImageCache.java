// Stand-in for InternetBeans Express's com.borland.internetbeans.ImageCache: keeps images under
// numbers from 1 up.
package com.borland.internetbeans;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class ImageCache {
  private final Hashtable images = new Hashtable();
  private int lastId;

  public synchronized int storeImage(String imageType, ByteArrayOutputStream binaryData) {
    images.put(Integer.valueOf(++lastId), new CachedImage(imageType, binaryData));
    return lastId;
  }

  public CachedImage retrieveImage(int id) {
    return (CachedImage) images.get(Integer.valueOf(id));
  }
}
