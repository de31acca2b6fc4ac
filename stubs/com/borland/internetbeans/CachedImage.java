// Stand-in for InternetBeans Express's com.borland.internetbeans.CachedImage: an image's type and bytes.
package com.borland.internetbeans;

import java.io.ByteArrayOutputStream;

public class CachedImage {
  public final String imageType;
  public final ByteArrayOutputStream binaryData;

  public CachedImage(String imageType, ByteArrayOutputStream binaryData) {
    this.imageType = imageType;
    this.binaryData = binaryData;
  }
}
