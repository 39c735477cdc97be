/*
 * Parcelable holding two ints and two floats, written in the ParcelWriter layout so that each
 * field carries an id and the object carries its total size.
 */
package face.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Written with field ids 1 to 4 in constructor order, as FrameParamsCreator reads them.
 */
public class FrameParams extends ParcelableBase {
    public static final Parcelable.Creator<FrameParams> CREATOR = new FrameParamsCreator();
    public final int first;
    public final float second;
    public final float third;
    public final int fourth;

    public FrameParams(int first, float second, float third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The size is filled in by finishObjectHeader after the four fields. Each field takes 8
        // bytes (header int plus value), so the size comes to 32.
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, first);
        ParcelWriter.writeFloat(parcel, 2, second);
        ParcelWriter.writeFloat(parcel, 3, third);
        ParcelWriter.writeInt(parcel, 4, fourth);
        ParcelWriter.finishObjectHeader(parcel, header);
    }
}
