package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The parcel carries Author fields as id, name, bio, link, image. Write and read must keep exactly
 * this order, since five strings swapped give no error, only misplaced values.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class Author$$Parcelable implements Parcelable, ParcelWrapper<Author> {

  private Author author$$0;

  public Author$$Parcelable(Author author$$2) {
    author$$0 = author$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(author$$0, parcel$$0, flags, new IdentityCollection());
  }

  // The first int is the identity key. An Author already written in this parcel goes out as that
  // key alone.
  public static void write(Author author$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(author$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(author$$1);
      parcel$$1.writeInt(identity$$0);
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Author.class, author$$1, "authorId"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Author.class, author$$1, "authorName"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Author.class, author$$1, "authorBio"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Author.class, author$$1, "authorLink"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, Author.class, author$$1, "authorImage"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Author getParcel() {
    return author$$0;
  }

  public static final Parcelable.Creator<Author$$Parcelable> CREATOR = new Creator<Author$$Parcelable>() {

    @Override    public Author$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Author$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override    public Author$$Parcelable[] newArray(int size) {
      return new Author$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static Author read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved key means this Author is still being read, so a reference to it cannot be
      // resolved.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Author)identityMap$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityMap$$1.reserve();
      Author author$$3 = new Author();
      identityMap$$1.put(reservation$$0, author$$3);
      InjectionUtil.setField(Author.class, author$$3, "authorId", parcel$$4.readString());
      InjectionUtil.setField(Author.class, author$$3, "authorName", parcel$$4.readString());
      InjectionUtil.setField(Author.class, author$$3, "authorBio", parcel$$4.readString());
      InjectionUtil.setField(Author.class, author$$3, "authorLink", parcel$$4.readString());
      InjectionUtil.setField(Author.class, author$$3, "authorImage", parcel$$4.readString());
      identityMap$$1.put(identity$$1, author$$3);
      return author$$3;
    }
  }

}
