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

  private Author author;

  public Author$$Parcelable(Author author) {
    this.author = author;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(author, parcel, flags, new IdentityCollection());
  }

  // The first int is the identity key. An Author already written in this parcel goes out as that
  // key alone.
  public static void write(Author author, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(author);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identityMap.put(author);
      parcel.writeInt(identity);
      parcel.writeString(InjectionUtil.getField(String.class, Author.class, author, "authorId"));
      parcel.writeString(InjectionUtil.getField(String.class, Author.class, author, "authorName"));
      parcel.writeString(InjectionUtil.getField(String.class, Author.class, author, "authorBio"));
      parcel.writeString(InjectionUtil.getField(String.class, Author.class, author, "authorLink"));
      parcel.writeString(InjectionUtil.getField(String.class, Author.class, author, "authorImage"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Author getParcel() {
    return author;
  }

  public static final Parcelable.Creator<Author$$Parcelable> CREATOR = new Creator<Author$$Parcelable>() {

    @Override    public Author$$Parcelable createFromParcel(Parcel parcel) {
      return new Author$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override    public Author$$Parcelable[] newArray(int size) {
      return new Author$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static Author read(Parcel source, IdentityCollection identityMap) {
    int identity = source.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key means this Author is still being read, so a reference to it cannot be
      // resolved.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      Author author = new Author();
      identityMap.put(reservation, author);
      InjectionUtil.setField(Author.class, author, "authorId", source.readString());
      InjectionUtil.setField(Author.class, author, "authorName", source.readString());
      InjectionUtil.setField(Author.class, author, "authorBio", source.readString());
      InjectionUtil.setField(Author.class, author, "authorLink", source.readString());
      InjectionUtil.setField(Author.class, author, "authorImage", source.readString());
      identityMap.put(identity, author);
      return author;
    }
  }

}
