/*
 * Converts a TodayNews to and from an Android Parcel. write emits an identity key and, for an
 * object not yet seen in this call, its four strings and a flag. read consumes them in the same
 * order and sets the private fields by name. One IdentityCollection per top-level call maps keys
 * to instances, so a repeated object is written once and read back as the same instance.
 */
package com.jaldator.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TodayNews$$Parcelable implements Parcelable, ParcelWrapper<TodayNews> {
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<TodayNews$$Parcelable> CREATOR = new Parcelable.Creator<TodayNews$$Parcelable>() {

        @Override
        public TodayNews$$Parcelable createFromParcel(Parcel parcel) {
            return new TodayNews$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TodayNews$$Parcelable[] newArray(int size) {
            return new TodayNews$$Parcelable[size];
        }
    };
    private TodayNews todayNews;

    /**
     * A key already known returns the stored instance without reading any fields. A known key that
     * is still only reserved means the object is unfinished, and reading stops with an exception.
     */
    public static TodayNews read(Parcel source, IdentityCollection identityMap) {
        int identity = source.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        TodayNews todayNews = new TodayNews();
        identityMap.put(reservation, todayNews);
        InjectionUtil.setField(TodayNews.class, todayNews, "id", source.readString());
        InjectionUtil.setField(TodayNews.class, todayNews, "title", source.readString());
        InjectionUtil.setField(TodayNews.class, todayNews, "headTitle", source.readString());
        InjectionUtil.setField(TodayNews.class, todayNews, "imageThumUrl", source.readString());
        // The boolean travels as an int: 1 reads as true, and 0 or any other value reads as false.
        InjectionUtil.setField(TodayNews.class, todayNews, "isGroupTitle", source.readInt() == 1);
        identityMap.put(identity, todayNews);
        return todayNews;
    }

    public TodayNews$$Parcelable(TodayNews todayNews) {
        this.todayNews = todayNews;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(todayNews, parcel, flags, new IdentityCollection());
    }

    /**
     * The field writes must keep the exact order of the reads in read, since the parcel has no
     * field names to realign them.
     */
    public static void write(TodayNews todayNews, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(todayNews);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(todayNews));
            parcel.writeString(InjectionUtil.getField(String.class, TodayNews.class, todayNews, "id"));
            parcel.writeString(InjectionUtil.getField(String.class, TodayNews.class, todayNews, "title"));
            parcel.writeString(InjectionUtil.getField(String.class, TodayNews.class, todayNews, "headTitle"));
            parcel.writeString(InjectionUtil.getField(String.class, TodayNews.class, todayNews, "imageThumUrl"));
            // Encodes the flag as 1 or 0 to match the == 1 test in read.
            parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, TodayNews.class, todayNews, "isGroupTitle") ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TodayNews getParcel() {
        return todayNews;
    }
}
