/*
 * Carries a major and a minor version number that Android can parcel. writeToParcel writes major
 * then minor, and the Parcel constructor reads them back in that same order.
 */
package com.weldera.union.fido.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {

  public static final Parcelable.Creator<Version> CREATOR = new VersionCreator();

  public Integer major;
  public Integer minor;

  public Version() { }

  public Version(Parcel in) {
    major = in.readInt();
    minor = in.readInt();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    // Unboxing throws NullPointerException if major or minor was never set.
    dest.writeInt(major);
    dest.writeInt(minor);
  }

}
