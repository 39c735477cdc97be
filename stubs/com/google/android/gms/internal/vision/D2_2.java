// Stand-in for the Play-services frame metadata parcel: the size of the frame sent to a detector.
package com.google.android.gms.internal.vision;

import android.os.Parcel;
import android.os.Parcelable;

public class D2_2 implements Parcelable {
    public static final Parcelable.Creator<D2_2> CREATOR = new Parcelable.Creator<D2_2>() {
        @Override
        public D2_2 createFromParcel(Parcel parcel) {
            return new D2_2(parcel.readInt(), parcel.readInt());
        }

        @Override
        public D2_2[] newArray(int size) {
            return new D2_2[size];
        }
    };
    public final int width;
    public final int height;

    public D2_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }
}
