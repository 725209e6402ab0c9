/*
 * Converts a NewsFeed to and from an Android Parcel, wrapping the object for Android's Parcelable
 * contract. write emits an identity key and then, for an object not yet seen, every field in one
 * fixed order, handing each Image and Author list element to that type's own parcelable. read
 * consumes the same sequence in the same order and rebuilds the object by setting its private
 * fields reflectively. Both sides share one IdentityCollection per top-level call. That collection
 * numbers each object the first time it appears, so a repeat is sent as its key alone.
 */
package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsFeed$$Parcelable implements Parcelable, ParcelWrapper<NewsFeed> {
    /**
     * Android looks up this static CREATOR by name when unparcelling. Each createFromParcel starts
     * a new IdentityCollection, so keys never carry over from another parcel.
     */
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<NewsFeed$$Parcelable> CREATOR = new Parcelable.Creator<NewsFeed$$Parcelable>() {

        @Override
        public NewsFeed$$Parcelable createFromParcel(Parcel parcel) {
            return new NewsFeed$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NewsFeed$$Parcelable[] newArray(int size) {
            return new NewsFeed$$Parcelable[size];
        }
    };
    /**
     * The wrapped instance, set by the constructor and returned unchanged by getParcel.
     */
    private NewsFeed newsFeed;

    /**
     * Reads one NewsFeed record, or resolves a back-reference, using identityMap to match the keys
     * that write produced. Nested Image and Author reads receive the same map.
     */
    public static NewsFeed read(Parcel source, IdentityCollection identityMap) {
        int identity = source.readInt();
        // A key already in the map was seen earlier in this parcel, so no field data follows it
        // and the stored instance is returned as is.
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved belongs to an object whose construction has not
            // finished, so a reference back to it cannot be satisfied and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        // The empty instance is registered before any field is read, so nested records that point
        // back to this NewsFeed can find it while it is still being filled.
        int reservation = identityMap.reserve();
        NewsFeed newsFeed = new NewsFeed();
        identityMap.put(reservation, newsFeed);
        // Fields are set by name, so each string must match a field declared in NewsFeed. The
        // order of reads must also equal the order of writes in write: swapping two lines here
        // shifts every later value into the wrong field.
        InjectionUtil.setField(NewsFeed.class, newsFeed, "newsContent", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "newsExcerpt", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "subhead", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "pageType", source.readInt());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "img_thumb", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "id", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "shoulder", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "headline", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "byline", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "img_title", source.readString());
        ArrayList<Image> imageList;
        // A count of -1 marks a null list and restores null, while 0 gives an empty list, so null
        // and empty stay distinct across the round trip. With a count of 2, exactly two Image
        // records are read next.
        int imageCount = source.readInt();
        if (imageCount < 0) {
            imageList = null;
        } else {
            imageList = new ArrayList<Image>(imageCount);
            for (int i = 0; i < imageCount; i++) {
                imageList.add(Image$$Parcelable.read(source, identityMap));
            }
        }
        InjectionUtil.setField(NewsFeed.class, newsFeed, "images", imageList);
        ArrayList<Author> authorList;
        int authorCount = source.readInt();
        if (authorCount < 0) {
            authorList = null;
        } else {
            authorList = new ArrayList<Author>(authorCount);
            for (int i = 0; i < authorCount; i++) {
                authorList.add(Author$$Parcelable.read(source, identityMap));
            }
        }
        InjectionUtil.setField(NewsFeed.class, newsFeed, "author", authorList);
        InjectionUtil.setField(NewsFeed.class, newsFeed, "created", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "img_original", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "url", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "img_caption", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "catId", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "updatedatatime", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "img_url", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "relatedNewsIds", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "category", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "publishdatetime", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "updated", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "categoryId", source.readString());
        InjectionUtil.setField(NewsFeed.class, newsFeed, "newstype", source.readString());
        // Registers the finished object under the key read from the parcel, so later references to
        // that key return this same instance.
        identityMap.put(identity, newsFeed);
        return newsFeed;
    }

    public NewsFeed$$Parcelable(NewsFeed newsFeed) {
        this.newsFeed = newsFeed;
    }

    /**
     * Each top-level write uses a new IdentityCollection, matching the new one that
     * createFromParcel uses when reading.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(newsFeed, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the object's key, followed by its fields only if this map has not seen the object
     * before. A second occurrence writes just the key.
     */
    public static void write(NewsFeed newsFeed, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in the map. In that case put stores the object and
        // returns the key that is written in its place.
        int identity = identityMap.getKey(newsFeed);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(newsFeed));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "newsContent"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "newsExcerpt"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "subhead"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, NewsFeed.class, newsFeed, "pageType"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "img_thumb"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "id"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "shoulder"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "headline"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "byline"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "img_title"));
            // Lists are framed by a size prefix, with -1 standing for null. For a list of three
            // images the parcel holds 3 followed by three Image records, each written by
            // Image$$Parcelable with the shared identityMap.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Image>>()
            , NewsFeed.class, newsFeed, "images") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Image>>()
                , NewsFeed.class, newsFeed, "images").size());
                for (Image image : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Image>>()
                , NewsFeed.class, newsFeed, "images")) {
                    Image$$Parcelable.write(image, parcel, flags, identityMap);
                }
            }
            if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Author>>()
            , NewsFeed.class, newsFeed, "author") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Author>>()
                , NewsFeed.class, newsFeed, "author").size());
                for (Author author : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<Author>>()
                , NewsFeed.class, newsFeed, "author")) {
                    Author$$Parcelable.write(author, parcel, flags, identityMap);
                }
            }
            // The remaining strings must keep the same order as the reads that follow the author
            // list in read.
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "created"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "img_original"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "url"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "img_caption"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "catId"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "updatedatatime"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "img_url"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "relatedNewsIds"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "category"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "publishdatetime"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "updated"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "categoryId"));
            parcel.writeString(InjectionUtil.getField(String.class, NewsFeed.class, newsFeed, "newstype"));
        }
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NewsFeed getParcel() {
        return newsFeed;
    }
}
