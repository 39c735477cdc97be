/*
 * Holds face-detector settings and writes them into an Android Parcel as numbered fields 2 to 7.
 * DetectorOptionsCreator reads them back by the same numbers, so changing a number on only one
 * side makes that field fall back to the reader's default.
 */
package face.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class DetectorOptions
  extends ParcelableBase
{
  /**
   * Android rebuilds instances from a Parcel through this creator, so it must stay a public static
   * field named CREATOR.
   */
  public static final Parcelable.Creator<DetectorOptions> CREATOR = new DetectorOptionsCreator();
  public int mode;
  public int landmarkMode;
  public int classificationMode;
  public boolean tracking;
  public boolean prominentFaceOnly;
  public float minFaceSize;
  
  public DetectorOptions() {}
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // The value from beginObjectHeader is handed back to finishObjectHeader, so every field write
    // must stay between the two calls.
    int header = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeInt(parcel, 2, this.mode);
    ParcelWriter.writeInt(parcel, 3, this.landmarkMode);
    ParcelWriter.writeInt(parcel, 4, this.classificationMode);
    ParcelWriter.writeBoolean(parcel, 5, this.tracking);
    ParcelWriter.writeBoolean(parcel, 6, this.prominentFaceOnly);
    ParcelWriter.writeFloat(parcel, 7, this.minFaceSize);
    ParcelWriter.finishObjectHeader(parcel, header);
  }
  
  public DetectorOptions(int mode, int landmarkMode, int classificationMode, boolean tracking, boolean prominentFaceOnly, float minFaceSize)
  {
    this.mode = mode;
    this.landmarkMode = landmarkMode;
    this.classificationMode = classificationMode;
    this.tracking = tracking;
    this.prominentFaceOnly = prominentFaceOnly;
    this.minFaceSize = minFaceSize;
  }
}
