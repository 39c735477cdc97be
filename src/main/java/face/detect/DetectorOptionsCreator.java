/*
 * Rebuilds a DetectorOptions from a Parcel by reading numbered fields until the object's end
 * position. Any field that is absent keeps its default, and any id it does not know is skipped.
 */
package face.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class DetectorOptionsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readObjectHeader(parcel);
    int mode = 0;
    int landmarkMode = 0;
    int classificationMode = 0;
    boolean tracking = false;
    boolean prominentFaceOnly = false;
    // A parcel without field 7 yields a minimum face size of -1.0 rather than 0.
    float minFaceSize = -1.0F;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      // Fields may arrive in any order, and if an id repeats, the last value read wins; for
      // example, two id-2 fields carrying 1 and then 3 give mode 3.
      switch (ParcelReader.getFieldId(header))
      {
      default: 
        ParcelReader.skipField(parcel, header);
        break;
      case 2: 
        mode = ParcelReader.readInt(parcel, header);
        break;
      case 3: 
        landmarkMode = ParcelReader.readInt(parcel, header);
        break;
      case 4: 
        classificationMode = ParcelReader.readInt(parcel, header);
        break;
      case 5: 
        tracking = ParcelReader.readBoolean(parcel, header);
        break;
      case 6: 
        prominentFaceOnly = ParcelReader.readBoolean(parcel, header);
        break;
      case 7: 
        minFaceSize = ParcelReader.readFloat(parcel, header);
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new DetectorOptions(mode, landmarkMode, classificationMode, tracking, prominentFaceOnly, minFaceSize);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new DetectorOptions[size];
  }
}
