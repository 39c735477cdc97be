/*
 * Carries one face's box and landmark array across a Parcel. writeToParcel writes four floats and
 * then the typed landmark array, and CREATOR reads them back in the same order. Any added field
 * must go to the same place in both. Each landmark is a face.detect.FrameParams rebuilt by its own
 * CREATOR.
 */
package face.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;

/**
 * A detected face: its bounding box in frame pixels and the points found in it.
 */
public class Face extends ParcelableBase {
    public static final Parcelable.Creator<Face> CREATOR = new Parcelable.Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the four reads land in left, top, width
            // and height, in the order they were written.
            return new Face(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(),
                    parcel.createTypedArray(FrameParams.CREATOR));
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };
    public final float left;
    public final float top;
    public final float width;
    public final float height;
    public final FrameParams[] landmarks;

    public Face(float left, float top, float width, float height, FrameParams[] landmarks) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.landmarks = landmarks;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(left);
        parcel.writeFloat(top);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
        parcel.writeTypedArray(landmarks, flags);
    }
}
