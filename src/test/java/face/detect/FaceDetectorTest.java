/*
 * Drives the face detector through its binder interfaces and parcel encoding. A detector creator
 * wrapped by NativeFaceDetectorCreatorStub.asInterface builds detectors, and the test feeds them
 * synthetic luminance planes with known bright blocks. It checks the face boxes and landmarks that
 * come back, what happens after stop, the refusal of a binder with the wrong interface token, and
 * how DetectorOptions reads a parcel holding a field it does not know.
 */
package face.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.D2_2;
import com.google.android.gms.vision.face.internal.client.RemoteFaceDetector;
import com.google.android.gms.vision.face.internal.client.RemoteFaceDetectorCreator;

import dynamic.WrappedObject;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {
    /**
     * Frame size sent with every detection call: 8 columns by 6 rows, as plane builds.
     */
    private static final D2_2 SIZE = new D2_2(8, 6);

    /** An 8x6 luminance plane, 0 but for a block at columns left..right and rows top..bottom. */
    private static WrappedObject plane(int pixelStride, int rowStride, int left, int top, int right, int bottom) {
        // Six rows of rowStride bytes each; with pixelStride 2 and rowStride 20, column 7 sits at
        // byte 14 of its row, so it fits.
        ByteBuffer buffer = ByteBuffer.allocate(rowStride * 6);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // A pixel at (x, y) goes to y * rowStride + x * pixelStride, e.g. (2, 1) with
                // strides 1 and 8 is byte 10; all bytes outside the block keep allocate's 0.
                buffer.put(y * rowStride + x * pixelStride, (byte) 200);
            }
        }
        return new WrappedObject(buffer);
    }

    @Test
    public void detectsFacesThroughParcels() throws RemoteException {
        NativeFaceDetectorCreator creator = NativeFaceDetectorCreatorStub.asInterface(new RemoteFaceDetectorCreator());
        WrappedObject context = new WrappedObject(RuntimeEnvironment.getApplication());
        // landmarkMode 1 and minFaceSize 0.25 (2 of 8 columns) reach the detector through DetectorOptions' encoding.
        NativeFaceDetector detector = creator.newFaceDetector(context, new DetectorOptions(0, 1, 0, false, false, 0.25f));
        // Neither the creator nor the detector is the local Remote object, so every call below
        // crosses the parcel encoding.
        assertFalse(creator instanceof RemoteFaceDetectorCreator);
        assertFalse(detector instanceof RemoteFaceDetector);

        // The block spans columns 2..4 and rows 1..3, so the box is left 2, top 1, width 4 - 2 + 1
        // = 3, height 3.
        Face face = detector.detectFacesInImage(plane(1, 8, 2, 1, 4, 3), SIZE)[0];
        assertEquals(2f, face.left, 0f);
        assertEquals(1f, face.top, 0f);
        assertEquals(3f, face.width, 0f);
        assertEquals(3f, face.height, 0f);
        // The landmark comes back through FrameParams' encoding.
        assertEquals(3.5f, face.landmarks[0].second, 0f);
        assertEquals(2.5f, face.landmarks[0].third, 0f);
        assertEquals(1, face.landmarks[0].fourth);

        WrappedObject chroma = new WrappedObject(ByteBuffer.allocate(1));
        // detectFaces gets the strides 2 and 20 that built the plane, plus one-byte chroma
        // buffers; the block covers columns 5..7 in all six rows, hence left 5 and height 6.
        face = detector.detectFaces(plane(2, 20, 5, 0, 7, 5), chroma, chroma, 2, 20, 1, 1, 1, 1, SIZE)[0];
        assertEquals(5f, face.left, 0f);
        assertEquals(6f, face.height, 0f);
        // A single bright pixel is 1 column wide, under the 2 columns minFaceSize 0.25 asks of 8,
        // so no face is found.
        assertEquals(0, detector.detectFacesInImage(plane(1, 8, 3, 3, 3, 3), SIZE).length);

        detector.stop();
        // After stop the detector refuses further frames with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> detector.detectFacesInImage(plane(1, 8, 2, 1, 4, 3), SIZE));
        // A null context with null options gives a null detector instead of an exception.
        assertNull(creator.newFaceDetector(new WrappedObject(null), null));
    }

    @Test
    public void refusesAWrongInterfaceToken() throws RemoteException {
        NativeFaceDetector detector = NativeFaceDetectorCreatorStub.asInterface(new RemoteFaceDetectorCreator())
                .newFaceDetector(new WrappedObject(RuntimeEnvironment.getApplication()), null);
        // The detector's binder, treated as a creator, carries the detector's interface token, so
        // the creator call is refused with SecurityException.
        NativeFaceDetectorCreator wrong = NativeFaceDetectorCreatorStub.asInterface(detector.asBinder());
        assertThrows(SecurityException.class, () -> wrong.newFaceDetector(null, null));
    }

    @Test
    public void skipsUnknownFieldsAndReadsToTheObjectEnd() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the object's start position; finishObjectHeader uses it to
        // record where the object ends.
        int start = ParcelWriter.beginObjectHeader(parcel);
        // Field 9 is unknown to DetectorOptions and is skipped; field 2 becomes mode 3, and
        // minFaceSize, never written, stays at -1.
        ParcelWriter.writeFloat(parcel, 9, 1f);
        ParcelWriter.writeInt(parcel, 2, 3);
        ParcelWriter.finishObjectHeader(parcel, start);
        // 42 lies after the object; reading it next proves createFromParcel left the position
        // exactly at the object's end.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        DetectorOptions options = DetectorOptions.CREATOR.createFromParcel(parcel);
        assertEquals(3, options.mode);
        assertEquals(-1f, options.minFaceSize, 0f);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}
