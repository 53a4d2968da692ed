/*
 * Adapts an Android Bitmap for ZXing decoding: the constructor copies all pixels once into a
 * row-major byte array, and getRow and getMatrix then read only from that array.
 */
package com.evtanix.qrcodelib.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * LuminanceSource backed by the pixels of a Bitmap; each pixel keeps only its lowest byte.
 */
public class BitmapLuminanceSource extends LuminanceSource {

  public byte[] bitmapPixels;

  public BitmapLuminanceSource(Bitmap bitmap) {
    super(bitmap.getWidth(), bitmap.getHeight());
    int[] Index = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(Index, 0, getWidth(), 0, 0, getWidth(),
            getHeight());
    for (int i = 0; i < Index.length; i++) {
      // For Android's packed ARGB pixels, that lowest byte is the blue channel.
      bitmapPixels[i] = (byte) Index[i];
    }
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    // Row y starts at offset y times width; the caller's row must be non-null and at least width
    // long.
    System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
    return row;
  }

  @Override
  public byte[] getMatrix() {
    // Returns the internal array itself, so changes the caller makes show in later getRow calls.
    return bitmapPixels;
  }

}
