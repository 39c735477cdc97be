/*
 * Converts a raw IBinder into a NativeFaceDetectorCreator: null stays null, and an object in this
 * process whose descriptor matches is returned as it is. Anything else is wrapped in a
 * NativeFaceDetectorCreatorProxy.
 */
package face.detect;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.vision.a_2;

public abstract class NativeFaceDetectorCreatorStub
  extends a_2
  implements NativeFaceDetectorCreator
{
  public static NativeFaceDetectorCreator asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface local = binder.queryLocalInterface("com.google.android.gms.vision.face.internal.client.INativeFaceDetectorCreator");
    if ((local instanceof NativeFaceDetectorCreator)) {
      return (NativeFaceDetectorCreator)local;
    }
    return new NativeFaceDetectorCreatorProxy(binder);
  }
}
