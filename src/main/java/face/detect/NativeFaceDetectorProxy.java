/*
 * Client side of the face-detector interface: each method writes its arguments into a parcel in a
 * fixed order. The two detection calls read the reply as an array of Face built by Face.CREATOR
 * and then recycle it.
 */
package face.detect;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.D2_2;
import com.google.android.gms.internal.vision.b_2;
import com.google.android.gms.internal.vision.c_2;

import dynamic.WrappedObject;

final class NativeFaceDetectorProxy
  extends b_2
  implements NativeFaceDetector
{
  NativeFaceDetectorProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.vision.face.internal.client.INativeFaceDetector");
  }
  
  @Override
  public final Face[] detectFaces(WrappedObject wrapper0, WrappedObject wrapper1, WrappedObject wrapper2, int value0, int value1, int value2, int value3, int value4, int value5, D2_2 metadata)
    throws RemoteException
  {
    Parcel parcel = e0();
    // The order is three wrapped objects, then value0 to value5, then metadata; a Parcel is read
    // back by position, so reordering these lines changes what the other side gets.
    c_2.a(parcel, wrapper0);
    c_2.a(parcel, wrapper1);
    c_2.a(parcel, wrapper2);
    parcel.writeInt(value0);
    parcel.writeInt(value1);
    parcel.writeInt(value2);
    parcel.writeInt(value3);
    parcel.writeInt(value4);
    parcel.writeInt(value5);
    c_2.b(parcel, metadata);
    Parcel reply = f0(4, parcel);
    // createTypedArray returns null when the reply holds a negative length, so the result can be
    // null as well as empty.
    Face[] faces = reply.createTypedArray(Face.CREATOR);
    reply.recycle();
    return faces;
  }
  
  @Override
  public final void stop()
    throws RemoteException
  {
    g0(3, e0());
  }
  
  @Override
  public final Face[] detectFacesInImage(WrappedObject image, D2_2 metadata)
    throws RemoteException
  {
    Parcel parcel = e0();
    c_2.a(parcel, image);
    c_2.b(parcel, metadata);
    Parcel reply = f0(1, parcel);
    Face[] faces = reply.createTypedArray(Face.CREATOR);
    reply.recycle();
    return faces;
  }
}
