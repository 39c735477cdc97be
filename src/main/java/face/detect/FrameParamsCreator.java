/*
 * Rebuilds a FrameParams from a Parcel, reading integer fields 1 and 4 and float fields 2 and 3
 * until the object's end position and skipping any other id.
 */
package face.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class FrameParamsCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readObjectHeader(parcel);
    // Every field is zero when the parcel omits it.
    int first = 0;
    int fourth = 0;
    float second = 0.0F;
    float third = 0.0F;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      default: 
        ParcelReader.skipField(parcel, header);
        break;
      case 4: 
        fourth = ParcelReader.readInt(parcel, header);
        break;
      case 3: 
        third = ParcelReader.readFloat(parcel, header);
        break;
      case 2: 
        second = ParcelReader.readFloat(parcel, header);
        break;
      case 1: 
        first = ParcelReader.readInt(parcel, header);
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // Arguments go in field-id order 1, 2, 3, 4, not in the order the cases are listed.
    return new FrameParams(first, second, third, fourth);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new FrameParams[size];
  }
}
