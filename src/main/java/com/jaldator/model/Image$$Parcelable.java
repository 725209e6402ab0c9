package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The parcel carries Image fields as caption, url, title, thumb, original, which differs from the
 * declaration order in Image. Write and read must keep exactly this order, since five strings
 * swapped give no error, only misplaced values.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class Image$$Parcelable implements Parcelable, ParcelWrapper<Image> {

  private Image image$$0;

  public Image$$Parcelable(Image image$$2) {
    image$$0 = image$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(image$$0, parcel$$0, flags, new IdentityCollection());
  }

  // The first int is the identity key. An Image already written in this parcel, such as one
  // repeated in a list, goes out as that key alone.
  public static void write(Image image$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(image$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(image$$1);
      parcel$$1.writeInt(identity$$0);
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Image.class, image$$1, "imgCaption"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Image.class, image$$1, "imgUrl"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Image.class, image$$1, "imgTitle"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Image.class, image$$1, "imgThumb"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Image.class, image$$1, "imgOriginal"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Image getParcel() {
    return image$$0;
  }

  public static final Parcelable.Creator<Image$$Parcelable> CREATOR = new Creator<Image$$Parcelable>() {

    @Override    public Image$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Image$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override    public Image$$Parcelable[] newArray(int size) {
      return new Image$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static Image read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means this Image is still being read, so a reference to it cannot be
      // resolved.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Image)identityMap$$1.get(identity$$1);
    } else {
      // The instance is registered before its fields are read, so a repeated key later in the
      // parcel resolves to it.
      int reservation$$0 = identityMap$$1.reserve();
      Image image$$3 = new Image();
      identityMap$$1.put(reservation$$0, image$$3);
      InjectionUtil.setField(Image.class, image$$3, "imgCaption", parcel$$4.readString());
      InjectionUtil.setField(Image.class, image$$3, "imgUrl", parcel$$4.readString());
      InjectionUtil.setField(Image.class, image$$3, "imgTitle", parcel$$4.readString());
      InjectionUtil.setField(Image.class, image$$3, "imgThumb", parcel$$4.readString());
      InjectionUtil.setField(Image.class, image$$3, "imgOriginal", parcel$$4.readString());
      // Stored under the key read from the parcel, so later references in this parcel return this
      // same instance.
      identityMap$$1.put(identity$$1, image$$3);
      return image$$3;
    }
  }

}
