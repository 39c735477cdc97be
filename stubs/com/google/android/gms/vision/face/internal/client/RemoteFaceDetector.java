// Stand-in for the Play-services vision module's face detector binder. It reads frames from the
// Parcels it is sent and finds one face: the bounding box of the luminance bytes that differ from the
// frame's first byte. A face narrower than minFaceSize times the frame width is dropped; with a
// landmark mode set, the box centre comes back as a landmark. After stop() every call fails.
package com.google.android.gms.vision.face.internal.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.D2_2;
import com.google.android.gms.internal.vision.a_2;

import dynamic.WrappedObject;

import face.detect.DetectorOptions;
import face.detect.Face;
import face.detect.FrameParams;
import face.detect.NativeFaceDetector;

import java.nio.ByteBuffer;

public final class RemoteFaceDetector extends a_2 implements NativeFaceDetector {
    static final String DESCRIPTOR = "com.google.android.gms.vision.face.internal.client.INativeFaceDetector";
    private final DetectorOptions options;
    private boolean stopped;

    RemoteFaceDetector(DetectorOptions options) {
        this.options = options;
    }

    /**
     * The image is a wrapped ByteBuffer whose first width * height bytes are the luminance plane.
     */
    @Override
    public Face[] detectFacesInImage(WrappedObject image, D2_2 metadata) {
        return detect((ByteBuffer) WrappedObject.unwrap(image), 1, metadata.width, metadata);
    }

    /**
     * Three wrapped planes (luminance first), then each plane's pixel stride and row stride in that
     * order; only the luminance plane is looked at.
     */
    @Override
    public Face[] detectFaces(WrappedObject wrapper0, WrappedObject wrapper1, WrappedObject wrapper2, int value0, int value1, int value2, int value3, int value4, int value5, D2_2 metadata) {
        return detect((ByteBuffer) WrappedObject.unwrap(wrapper0), value0, value1, metadata);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    private Face[] detect(ByteBuffer plane, int pixelStride, int rowStride, D2_2 metadata) {
        if (stopped) {
            throw new IllegalStateException("Detector was stopped");
        }
        byte background = plane.get(0);
        int left = metadata.width;
        int top = metadata.height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < metadata.height; y++) {
            for (int x = 0; x < metadata.width; x++) {
                if (plane.get(y * rowStride + x * pixelStride) != background) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int width = right - left + 1;
        // A frame with no byte unlike its first leaves right at -1 and gives no face. Otherwise,
        // in a 100-wide frame with minFaceSize 0.1, a box under 10 columns wide is dropped.
        if (right < 0 || width < options.minFaceSize * metadata.width) {
            return new Face[0];
        }
        int height = bottom - top + 1;
        // With landmarks on, the Mobile Vision face detector gives one landmark for each feature
        // it finds, such as each eye. This gives only one, at the box centre: a box with left 10
        // and width 20 puts it at x 20.
        FrameParams[] landmarks = options.landmarkMode == 0 ? new FrameParams[0]
                : new FrameParams[] {new FrameParams(0, left + width / 2f, top + height / 2f, options.landmarkMode)};
        return new Face[] {new Face(left, top, width, height, landmarks)};
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 3 && code != 4) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Face[] faces = null;
        if (code == 1) {
            WrappedObject image = (WrappedObject) data.readStrongBinder();
            faces = detectFacesInImage(image, readMetadata(data));
        } else if (code == 4) {
            WrappedObject[] planes = {(WrappedObject) data.readStrongBinder(), (WrappedObject) data.readStrongBinder(), (WrappedObject) data.readStrongBinder()};
            int[] strides = new int[6];
            for (int i = 0; i < strides.length; i++) {
                strides[i] = data.readInt();
            }
            faces = detectFaces(planes[0], planes[1], planes[2], strides[0], strides[1], strides[2], strides[3], strides[4], strides[5], readMetadata(data));
        } else {
            stop();
        }
        reply.writeNoException();
        if (code != 3) {
            reply.writeTypedArray(faces, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        return true;
    }

    private static D2_2 readMetadata(Parcel data) {
        return data.readInt() != 0 ? D2_2.CREATOR.createFromParcel(data) : null;
    }
}
