package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Reads and writes NewsCategory fields directly, which depends on them staying package-private in
 * this package.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class NewsCategory$$Parcelable implements Parcelable, ParcelWrapper<NewsCategory> {

  private NewsCategory newsCategory$$0;

  public NewsCategory$$Parcelable(NewsCategory newsCategory$$2) {
    newsCategory$$0 = newsCategory$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(newsCategory$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(NewsCategory newsCategory$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // The identity key goes first. A category already written in this parcel is sent as its key
    // alone.
    int identity$$0 = identityMap$$0.getKey(newsCategory$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(newsCategory$$1);
      parcel$$1.writeInt(identity$$0);
      // The parcel carries homescreen, name, description, colorCode, id, url, isActiveHomeScreen,
      // showsubcatIds in that order. Read must follow the same order. All eight are Strings, so a
      // mismatch gives no error, only values in the wrong fields.
      parcel$$1.writeString(newsCategory$$1.homescreen);
      parcel$$1.writeString(newsCategory$$1.name);
      parcel$$1.writeString(newsCategory$$1.description);
      parcel$$1.writeString(newsCategory$$1.colorCode);
      parcel$$1.writeString(newsCategory$$1.id);
      parcel$$1.writeString(newsCategory$$1.url);
      parcel$$1.writeString(newsCategory$$1.isActiveHomeScreen);
      parcel$$1.writeString(newsCategory$$1.showsubcatIds);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public NewsCategory getParcel() {
    return newsCategory$$0;
  }

  public static final Parcelable.Creator<NewsCategory$$Parcelable> CREATOR = new Creator<NewsCategory$$Parcelable>() {

    @Override    public NewsCategory$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new NewsCategory$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override    public NewsCategory$$Parcelable[] newArray(int size) {
      return new NewsCategory$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static NewsCategory read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means this category is still being read, so a reference to it cannot be
      // resolved.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (NewsCategory)identityMap$$1.get(identity$$1);
    } else {
      // The instance is registered before its fields are read, so a repeated key resolves to it
      // rather than building a second copy.
      int reservation$$0 = identityMap$$1.reserve();
      NewsCategory newsCategory$$3 = new NewsCategory();
      identityMap$$1.put(reservation$$0, newsCategory$$3);
      newsCategory$$3.homescreen = parcel$$4.readString();
      newsCategory$$3.name = parcel$$4.readString();
      newsCategory$$3.description = parcel$$4.readString();
      newsCategory$$3.colorCode = parcel$$4.readString();
      newsCategory$$3.id = parcel$$4.readString();
      newsCategory$$3.url = parcel$$4.readString();
      newsCategory$$3.isActiveHomeScreen = parcel$$4.readString();
      newsCategory$$3.showsubcatIds = parcel$$4.readString();
      // Stored under the key taken from the parcel, which later references in this parcel carry.
      identityMap$$1.put(identity$$1, newsCategory$$3);
      return newsCategory$$3;
    }
  }

}
