/*
 * Moves a NewsCategory through an Android Parcel as an IdentityCollection key followed by eight
 * strings. Because this wrapper sits in the same package, it reads and writes NewsCategory's
 * package-private fields directly, without InjectionUtil. writeToParcel and
 * CREATOR.createFromParcel start a fresh map, while the static write and read take a shared one,
 * so a category met twice in one parcel is sent once and read back as one instance.
 */
package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class NewsCategory$$Parcelable implements Parcelable, ParcelWrapper<NewsCategory> {

  private NewsCategory newsCategory;

  public NewsCategory$$Parcelable(NewsCategory newsCategory) {
    this.newsCategory = newsCategory;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(newsCategory, parcel, flags, new IdentityCollection());
  }

  public static void write(NewsCategory newsCategory, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(newsCategory);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identityMap.put(newsCategory);
      parcel.writeInt(identity);
      // Write order is homescreen, name, description, colorCode, id, url, isActiveHomeScreen,
      // showsubcatIds; read assigns in exactly this order, and since all are strings a mismatch
      // would put values in the wrong fields without any error.
      parcel.writeString(newsCategory.homescreen);
      parcel.writeString(newsCategory.name);
      parcel.writeString(newsCategory.description);
      parcel.writeString(newsCategory.colorCode);
      parcel.writeString(newsCategory.id);
      parcel.writeString(newsCategory.url);
      parcel.writeString(newsCategory.isActiveHomeScreen);
      parcel.writeString(newsCategory.showsubcatIds);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public NewsCategory getParcel() {
    return newsCategory;
  }

  public static final Parcelable.Creator<NewsCategory$$Parcelable> CREATOR = new Creator<NewsCategory$$Parcelable>() {

    @Override    public NewsCategory$$Parcelable createFromParcel(Parcel parcel) {
      return new NewsCategory$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override    public NewsCategory$$Parcelable[] newArray(int size) {
      return new NewsCategory$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static NewsCategory read(Parcel source, IdentityCollection identityMap) {
    int identity = source.readInt();
    // A reserved key means the stream points back to a category still being read, which stops
    // reading with an exception; any other known key returns the existing instance.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      // Uses NewsCategory's implicit no-argument constructor.
      NewsCategory newsCategory = new NewsCategory();
      identityMap.put(reservation, newsCategory);
      newsCategory.homescreen = source.readString();
      newsCategory.name = source.readString();
      newsCategory.description = source.readString();
      newsCategory.colorCode = source.readString();
      newsCategory.id = source.readString();
      newsCategory.url = source.readString();
      newsCategory.isActiveHomeScreen = source.readString();
      newsCategory.showsubcatIds = source.readString();
      identityMap.put(identity, newsCategory);
      return newsCategory;
    }
  }

}
