/*
 * CameraFragment casts its attaching context to this type and calls both methods only while
 * attached.
 */
package base;

/**
 * Implemented by the activity that hosts a CameraFragment: the fragment reports each camera open
 * and hands on every preview frame.
 */
public interface CameraCallback {
    void onCameraOpened(boolean opened);

    void onFrame(byte[] image);
}
