// Stand-in for Firebase's Timestamp (Firebase is not served): seconds and nanoseconds, parcelled.
package com.google.firebase;

import android.os.Parcel;
import android.os.Parcelable;

public class Timestamp implements Parcelable {
    public final long seconds;
    public final int nanoseconds;

    /**
     * No range check here; Firebase's Timestamp throws IllegalArgumentException for out-of-range
     * seconds or nanoseconds.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public static final Creator<Timestamp> CREATOR = new Creator<Timestamp>() {
        @Override
        public Timestamp createFromParcel(Parcel in) {
            return new Timestamp(in.readLong(), in.readInt());
        }

        @Override
        public Timestamp[] newArray(int size) {
            return new Timestamp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seconds);
        dest.writeInt(nanoseconds);
    }
}
