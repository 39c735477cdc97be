/*
 * Client side of the detector-creator interface: newFaceDetector writes the context and then the
 * options, and turns the binder read from the reply into a NativeFaceDetector.
 */
package face.detect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.b_2;
import com.google.android.gms.internal.vision.c_2;

import dynamic.WrappedObject;

final class NativeFaceDetectorCreatorProxy
  extends b_2
  implements NativeFaceDetectorCreator
{
  NativeFaceDetectorCreatorProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.vision.face.internal.client.INativeFaceDetectorCreator");
  }
  
  @Override
  public final NativeFaceDetector newFaceDetector(WrappedObject context, DetectorOptions options)
    throws RemoteException
  {
    Parcel parcel = e0();
    c_2.a(parcel, context);
    c_2.b(parcel, options);
    Parcel reply = f0(1, parcel);
    IBinder binder = reply.readStrongBinder();
    NativeFaceDetector detector;
    // A null binder in the reply gives a null detector, so callers must check the result.
    if (binder == null) {
      detector = null;
    } else {
      // If the detector lives in this process, the binder returns it directly and no proxy is
      // made; otherwise calls go through a NativeFaceDetectorProxy.
      IInterface local = binder.queryLocalInterface("com.google.android.gms.vision.face.internal.client.INativeFaceDetector");
      if (local instanceof NativeFaceDetector) {
        detector = (NativeFaceDetector)local;
      } else {
        detector = new NativeFaceDetectorProxy(binder);
      }
    }
    reply.recycle();
    return detector;
  }
}
