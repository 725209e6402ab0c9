/*
 * Moves an Image through an Android Parcel as a key followed by its five string fields, using the
 * same IdentityCollection scheme as the other wrappers: an Image already written with the map is
 * sent as its key alone and read back as the same instance. FavoriteNews$$Parcelable calls the
 * static write and read for each image in its list, passing its own map.
 */
package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class Image$$Parcelable implements Parcelable, ParcelWrapper<Image> {

  private Image image;

  public Image$$Parcelable(Image image) {
    this.image = image;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Fresh map per top-level write, so keys only mean something inside this parcel.
    write(image, parcel, flags, new IdentityCollection());
  }

  public static void write(Image image, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(image);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identityMap.put(image);
      parcel.writeInt(identity);
      // Fields go out in caption, url, title, thumb, original order, not declaration order; read
      // must follow exactly this sequence.
      parcel.writeString(InjectionUtil.getField(String.class, Image.class, image, "imgCaption"));
      parcel.writeString(InjectionUtil.getField(String.class, Image.class, image, "imgUrl"));
      parcel.writeString(InjectionUtil.getField(String.class, Image.class, image, "imgTitle"));
      parcel.writeString(InjectionUtil.getField(String.class, Image.class, image, "imgThumb"));
      parcel.writeString(InjectionUtil.getField(String.class, Image.class, image, "imgOriginal"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Image getParcel() {
    return image;
  }

  public static final Parcelable.Creator<Image$$Parcelable> CREATOR = new Creator<Image$$Parcelable>() {

    @Override    public Image$$Parcelable createFromParcel(Parcel parcel) {
      return new Image$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override    public Image$$Parcelable[] newArray(int size) {
      return new Image$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static Image read(Parcel source, IdentityCollection identityMap) {
    // For a known key the existing Image is returned, or an exception is thrown if that key is
    // still reserved; otherwise a new Image is registered and filled.
    int identity = source.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      // Relies on Image's no-argument constructor.
      Image image = new Image();
      identityMap.put(reservation, image);
      InjectionUtil.setField(Image.class, image, "imgCaption", source.readString());
      InjectionUtil.setField(Image.class, image, "imgUrl", source.readString());
      InjectionUtil.setField(Image.class, image, "imgTitle", source.readString());
      InjectionUtil.setField(Image.class, image, "imgThumb", source.readString());
      InjectionUtil.setField(Image.class, image, "imgOriginal", source.readString());
      identityMap.put(identity, image);
      return image;
    }
  }

}
