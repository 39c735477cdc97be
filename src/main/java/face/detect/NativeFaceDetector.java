/*
 * Declares the binder calls of a face detector: two return detected faces, one from a wrapped
 * image and one from three wrapped objects with six integers, and one stops it; each can throw
 * RemoteException.
 */
package face.detect;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.D2_2;

import dynamic.WrappedObject;

public abstract interface NativeFaceDetector
  extends IInterface
{
  public abstract Face[] detectFaces(WrappedObject wrapper0, WrappedObject wrapper1, WrappedObject wrapper2, int value0, int value1, int value2, int value3, int value4, int value5, D2_2 metadata)
    throws RemoteException;
  
  public abstract void stop()
    throws RemoteException;
  
  public abstract Face[] detectFacesInImage(WrappedObject image, D2_2 metadata)
    throws RemoteException;
}
