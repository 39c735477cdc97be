// Stand-in for the Play-services vision module's face detector creator, the remote side of
// NativeFaceDetectorCreatorStub.asInterface: it reads the Parcels the proxy sends and answers with a
// RemoteFaceDetector binder. It attaches no local interface, so callers always go through Parcels.
package com.google.android.gms.vision.face.internal.client;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.WrappedObject;

import face.detect.DetectorOptions;
import face.detect.NativeFaceDetector;
import face.detect.NativeFaceDetectorCreatorStub;

public final class RemoteFaceDetectorCreator extends NativeFaceDetectorCreatorStub {
    static final String DESCRIPTOR = "com.google.android.gms.vision.face.internal.client.INativeFaceDetectorCreator";

    /**
     * Like the module, it needs the caller's context; without one there is no detector.
     */
    @Override
    public NativeFaceDetector newFaceDetector(WrappedObject context, DetectorOptions options) {
        if (!(WrappedObject.unwrap(context) instanceof Context)) {
            return null;
        }
        return new RemoteFaceDetector(options == null ? new DetectorOptions() : options);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        WrappedObject context = (WrappedObject) data.readStrongBinder();
        DetectorOptions options = data.readInt() != 0 ? DetectorOptions.CREATOR.createFromParcel(data) : null;
        NativeFaceDetector detector = newFaceDetector(context, options);
        reply.writeNoException();
        reply.writeStrongBinder(detector == null ? null : detector.asBinder());
        return true;
    }
}
