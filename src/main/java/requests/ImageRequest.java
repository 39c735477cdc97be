/*
 * Holds one recognition input and its session data. The image fields are package-private and
 * filled only by the constructor or a Builder, while the session fields are public and set
 * directly; getters expose both.
 */
package requests;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ImageInputData;

import config.DeviceInfo;

/**
 * What an app gives to recognize: one bitmap, document bytes, several bitmaps or image data; the
 * reader takes the first that is set.
 */
public class ImageRequest {
    /**
     * Set only through a Builder and has no getter here.
     */
    String serverUrl;
    Bitmap bitmap;
    byte[] bytes;
    Bitmap[] bitmaps;
    ImageInputData[] imageInputs;
    public String sessionId;
    public String trackingId;
    public DeviceInfo cachedInfo;
    public int sourceMode;
    public String sourceId;

    /**
     * Package-private, so only Builder and subclasses such as SessionRequest create an empty
     * request.
     */
    ImageRequest() {
    }

    public ImageRequest(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public ImageInputData[] getImageInputs() {
        return imageInputs;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public DeviceInfo getCachedInfo() {
        return cachedInfo;
    }

    public int getSourceMode() {
        return sourceMode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public static class Builder {
        /**
         * The Builder fills one instance and build hands back that same object, so setters called
         * after build still change the returned request.
         */
        private final ImageRequest request = new ImageRequest();

        public Builder(String serverUrl) {
            request.serverUrl = serverUrl;
        }

        /**
         * Setters do not clear the other image fields, so several may be set on one request at
         * once.
         */
        public Builder setBitmap(Bitmap bitmap) {
            request.bitmap = bitmap;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            request.bytes = bytes;
            return this;
        }

        public Builder setBitmaps(Bitmap[] bitmaps) {
            request.bitmaps = bitmaps;
            return this;
        }

        public Builder setImageInputs(ImageInputData[] imageInputs) {
            request.imageInputs = imageInputs;
            return this;
        }

        public ImageRequest build() {
            return request;
        }
    }
}
