/*
 * Wraps a FavoriteNews so Android can pass it through a Parcel, writing and reading its fields in
 * one fixed order. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and hand off to the static write and read, which other wrappers can also call
 * with a shared map. Each object is sent in full once per map; a repeat is sent as its integer key
 * alone, and read returns the instance already built for that key. Nested images and authors go
 * through Image$$Parcelable and Author$$Parcelable with the same map.
 */
package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unchecked","deprecation"})
public class FavoriteNews$$Parcelable implements Parcelable, ParcelWrapper<FavoriteNews> {

  private FavoriteNews favoriteNews;

  public FavoriteNews$$Parcelable(FavoriteNews favoriteNews) {
    this.favoriteNews = favoriteNews;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new map per top-level write means keys are meaningful only within this one parcel; reading
    // must likewise start with an empty map, as createFromParcel does.
    write(favoriteNews, parcel, flags, new IdentityCollection());
  }

  // Parcel data is positional: every value written here is read back by read in the same sequence,
  // so adding, removing or reordering a field means changing both methods identically.
  public static void write(FavoriteNews favoriteNews, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means the object has not yet been written with this map; any other value is the key it
    // was given on its first write.
    int identity = identityMap.getKey(favoriteNews);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // On first sighting the key goes out ahead of the fields so read can register the object
      // under it. Example: if the image list holds the same Image twice, that Image's fields are
      // written once and the second entry is only its key.
      identity = identityMap.put(favoriteNews);
      parcel.writeInt(identity);
      // InjectionUtil reaches fields by name, so renaming a field in FavoriteNews or NewsFeed must
      // be matched in both write and read.
      // A boolean travels as 1 or 0; read takes only 1 as true.
      parcel.writeInt(InjectionUtil.getField(boolean.class, FavoriteNews.class, favoriteNews, "isFavorite") ? 1 : 0);
      // Null strings pass through writeString and come back as null from readString, so unset
      // NewsFeed fields survive the round trip.
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "newsContent"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "newsExcerpt"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "subhead"));
      parcel.writeInt(InjectionUtil.getField(int.class, NewsFeed.class, favoriteNews, "pageType"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "img_thumb"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "id"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "shoulder"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "headline"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "byline"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "img_title"));
      ArrayList<Image> images = InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<Image>>(), NewsFeed.class, favoriteNews, "images");
      // A null list is marked with -1 so read can restore null rather than an empty list; an empty
      // list writes 0 and reads back as an empty list.
      if (images == null) {
        parcel.writeInt(-1);
      } else {
        // Size first, then each element in list order; e.g. two images write 2 followed by two
        // Image records, each a key alone or a key plus fields.
        parcel.writeInt(images.size());
        for (Image image : images) {
          Image$$Parcelable.write(image, parcel, flags, identityMap);
        }
      }
      // Authors follow images; read expects the same order.
      ArrayList<Author> authors = InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<Author>>(), NewsFeed.class, favoriteNews, "author");
      if (authors == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(authors.size());
        for (Author author : authors) {
          Author$$Parcelable.write(author, parcel, flags, identityMap);
        }
      }
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "created"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "img_original"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "url"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "img_caption"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "catId"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "updatedatatime"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "img_url"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "relatedNewsIds"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "category"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "publishdatetime"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "updated"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "categoryId"));
      parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, favoriteNews, "newstype"));
    }
  }

  // 0 tells Android the parcel carries no file descriptors.
  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public FavoriteNews getParcel() {
    return favoriteNews;
  }

  // Android uses CREATOR to rebuild the wrapper on the receiving side; the FavoriteNews itself is
  // then taken out with getParcel.
  public static final Parcelable.Creator<FavoriteNews$$Parcelable> CREATOR = new Creator<FavoriteNews$$Parcelable>() {

    @Override    public FavoriteNews$$Parcelable createFromParcel(Parcel parcel) {
      return new FavoriteNews$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override    public FavoriteNews$$Parcelable[] newArray(int size) {
      return new FavoriteNews$$Parcelable[size];
    }
  };

  // Reads the leading key, then either returns an instance already rebuilt with this map or builds
  // a new one from the values that follow.
  @SuppressWarnings("unchecked")
  public static FavoriteNews read(Parcel source, IdentityCollection identityMap) {
    int identity = source.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key belongs to an object still being built; meeting it again means the stream
      // refers to an unfinished instance, so reading stops with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // Known and complete: the same instance is returned, so objects shared at write time stay
      // shared after reading.
      return identityMap.get(identity);
    } else {
      // The empty object is registered before its fields are read and registered again under the
      // key read from the parcel once all fields are set.
      int reservation = identityMap.reserve();
      FavoriteNews favoriteNews = new FavoriteNews();
      identityMap.put(reservation, favoriteNews);
      InjectionUtil.setField(FavoriteNews.class, favoriteNews, "isFavorite", source.readInt() == 1);
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "newsContent", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "newsExcerpt", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "subhead", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "pageType", source.readInt());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "img_thumb", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "id", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "shoulder", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "headline", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "byline", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "img_title", source.readString());
      // A negative count restores null, matching the -1 write, and 0 gives an empty list. Elements
      // are read with the shared map, so a repeated Image key yields the same Image object twice
      // in the list.
      int imageCount = source.readInt();
      ArrayList<Image> imageList;
      if (imageCount < 0) {
        imageList = null;
      } else {
        imageList = new ArrayList<Image>(imageCount);
        for (int i = 0; i < imageCount; i++) {
          imageList.add(Image$$Parcelable.read(source, identityMap));
        }
      }
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "images", imageList);
      // Same scheme for authors, read after the images just as write emits them.
      int authorCount = source.readInt();
      ArrayList<Author> authorList;
      if (authorCount < 0) {
        authorList = null;
      } else {
        authorList = new ArrayList<Author>(authorCount);
        for (int i = 0; i < authorCount; i++) {
          authorList.add(Author$$Parcelable.read(source, identityMap));
        }
      }
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "author", authorList);
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "created", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "img_original", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "url", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "img_caption", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "catId", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "updatedatatime", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "img_url", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "relatedNewsIds", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "category", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "publishdatetime", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "updated", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "categoryId", source.readString());
      InjectionUtil.setField(NewsFeed.class, favoriteNews, "newstype", source.readString());
      // Registers the finished object under the parcel's key so later references to that key
      // return it.
      identityMap.put(identity, favoriteNews);
      return favoriteNews;
    }
  }

}
