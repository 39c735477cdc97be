/*
 * Declares the binder call that builds a NativeFaceDetector from a wrapped context and
 * DetectorOptions.
 */
package face.detect;

import android.os.IInterface;
import android.os.RemoteException;

import dynamic.WrappedObject;

public abstract interface NativeFaceDetectorCreator
  extends IInterface
{
  public abstract NativeFaceDetector newFaceDetector(WrappedObject context, DetectorOptions options)
    throws RemoteException;
}
