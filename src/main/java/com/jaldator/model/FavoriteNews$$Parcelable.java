package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for FavoriteNews. A parcel stores values without names, so write and read
 * must visit the same fields in the same order with the same types. Changing one side alone
 * misreads every later field.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class FavoriteNews$$Parcelable implements Parcelable, ParcelWrapper<com.jaldator.model.FavoriteNews> {

  private com.jaldator.model.FavoriteNews favoriteNews$$0;

  public FavoriteNews$$Parcelable(com.jaldator.model.FavoriteNews favoriteNews$$2) {
    favoriteNews$$0 = favoriteNews$$2;
  }

  // Each top-level write starts its own IdentityCollection, so shared references are only tracked
  // within this one parcel.
  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(favoriteNews$$0, parcel$$0, flags, new IdentityCollection());
  }

  // The identity key is always written first. An object already written earlier in this parcel is
  // sent as its key alone, and read hands back the instance it already built.
  public static void write(com.jaldator.model.FavoriteNews favoriteNews$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(favoriteNews$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The object is registered before its fields are written, so any later reference to it in
      // this same parcel writes only the key.
      identity$$0 = identityMap$$0.put(favoriteNews$$1);
      parcel$$1.writeInt(identity$$0);
      // InjectionUtil reaches fields by name, so renaming a field in FavoriteNews or NewsFeed must
      // be matched in both write and read.
      Boolean isFavorite$$0 = InjectionUtil.getField(boolean.class, com.jaldator.model.FavoriteNews.class, favoriteNews$$1, "isFavorite");
      // A boolean travels as 1 or 0; read takes only 1 as true.
      parcel$$1.writeInt(isFavorite$$0 ? 1 : 0);
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "newsContent"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "newsExcerpt"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "subhead"));
      // pageType is a primitive int and goes as a plain int rather than a string.
      parcel$$1.writeInt((int)InjectionUtil.getField(int.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "pageType"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "img_thumb"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "id"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "shoulder"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "headline"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "byline"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "img_title"));
      java.util.ArrayList<com.jaldator.model.Image> images$$0 = (ArrayList<com.jaldator.model.Image>)InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.jaldator.model.Image>>(), com.jaldator.model.NewsFeed.class, favoriteNews$$1, "images");
      // A null list is sent as size -1 and reads back as null. An empty list is sent as 0 and
      // reads back as an empty list, so the two stay distinct.
      if (images$$0 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(images$$0.size());
        for (com.jaldator.model.Image image$$0 : images$$0) {
          // Images share this identity map. If the same Image appears twice, its fields are
          // written once and the second entry is just its key.
          com.jaldator.model.Image$$Parcelable.write(image$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      java.util.ArrayList<com.jaldator.model.Author> author$$0 = (ArrayList<com.jaldator.model.Author>)InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.jaldator.model.Author>>(), com.jaldator.model.NewsFeed.class, favoriteNews$$1, "author");
      if (author$$0 == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(author$$0.size());
        for (com.jaldator.model.Author author$$1 : author$$0) {
          // Authors use the same identity map, so a repeated Author is written once.
          com.jaldator.model.Author$$Parcelable.write(author$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "created"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "img_original"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "url"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "img_caption"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "catId"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "updatedatatime"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "img_url"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "relatedNewsIds"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "category"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "publishdatetime"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "updated"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "categoryId"));
      parcel$$1.writeString((String)InjectionUtil.getField(String.class, com.jaldator.model.NewsFeed.class, favoriteNews$$1, "newstype"));
    }
  }

  @Override
  public int describeContents() {
    // Zero means the contents hold no file descriptors.
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public com.jaldator.model.FavoriteNews getParcel() {
    return favoriteNews$$0;
  }

  public static final Parcelable.Creator<FavoriteNews$$Parcelable> CREATOR = new Creator<FavoriteNews$$Parcelable>() {

    @Override    public FavoriteNews$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Reading also starts a fresh IdentityCollection, matching the one writeToParcel began.
      return new FavoriteNews$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override    public FavoriteNews$$Parcelable[] newArray(int size) {
      return new FavoriteNews$$Parcelable[size];
    }
  };

  @SuppressWarnings("unchecked")
  public static com.jaldator.model.FavoriteNews read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$4.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A key that is still only reserved belongs to an object whose fields are still being read.
      // A reference to it cannot be resolved, so reading stops with an exception.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.jaldator.model.FavoriteNews)identityMap$$1.get(identity$$1);
    } else {
      // The empty instance goes into the map before its fields are read. A nested reference back
      // to it then finds this object instead of building it again.
      int reservation$$0 = identityMap$$1.reserve();
      com.jaldator.model.FavoriteNews favoriteNews$$3 = new com.jaldator.model.FavoriteNews();
      identityMap$$1.put(reservation$$0, favoriteNews$$3);
      int int$$0 = parcel$$4.readInt();
      // Only 1 gives true; any other value, including a corrupted one, reads as false.
      boolean isFavorite$$1 = int$$0 == 1;
      InjectionUtil.setField(com.jaldator.model.FavoriteNews.class, favoriteNews$$3, "isFavorite", isFavorite$$1);
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "newsContent", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "newsExcerpt", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "subhead", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "pageType", parcel$$4.readInt());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "img_thumb", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "id", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "shoulder", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "headline", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "byline", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "img_title", parcel$$4.readString());
      int int$$1 = parcel$$4.readInt();
      java.util.ArrayList<com.jaldator.model.Image> list$$0;
      // Any negative size stands for a null list, matching the -1 that write uses.
      if (int$$1 < 0) {
        list$$0 = null;
      } else {
        // Capacity is preset to the stored count, so the list does not grow while filling.
        list$$0 = new  ArrayList<com.jaldator.model.Image>(int$$1);
        for (int i$$0 = 0; i$$0 < int$$1; i$$0++) {
          com.jaldator.model.Image value$$0 = (com.jaldator.model.Image) com.jaldator.model.Image$$Parcelable.read(parcel$$4, identityMap$$1);
          list$$0.add(value$$0);
        }
      }
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "images", list$$0);
      int int$$2 = parcel$$4.readInt();
      java.util.ArrayList<com.jaldator.model.Author> list$$1;
      if (int$$2 < 0) {
        list$$1 = null;
      } else {
        list$$1 = new  ArrayList<com.jaldator.model.Author>(int$$2);
        for (int i$$1 = 0; i$$1 < int$$2; i$$1++) {
          com.jaldator.model.Author value$$1 = (com.jaldator.model.Author) com.jaldator.model.Author$$Parcelable.read(parcel$$4, identityMap$$1);
          list$$1.add(value$$1);
        }
      }
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "author", list$$1);
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "created", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "img_original", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "url", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "img_caption", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "catId", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "updatedatatime", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "img_url", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "relatedNewsIds", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "category", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "publishdatetime", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "updated", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "categoryId", parcel$$4.readString());
      InjectionUtil.setField(com.jaldator.model.NewsFeed.class, favoriteNews$$3, "newstype", parcel$$4.readString());
      // Stored under the key read from the parcel, the key that later references in this parcel
      // carry.
      identityMap$$1.put(identity$$1, favoriteNews$$3);
      return favoriteNews$$3;
    }
  }

}
