/*
 * Extends ImageRequest with a session type set through its own Builder.
 */
package requests;

/**
 * A request for a session's recognition, by session type.
 */
public class SessionRequest extends ImageRequest {
    int sessionType;

    public static class Builder {
        /**
         * This Builder sets only serverUrl and the session type, no image fields, and build
         * returns the same instance it filled.
         */
        private final SessionRequest request = new SessionRequest();

        public Builder(String serverUrl) {
            request.serverUrl = serverUrl;
        }

        public Builder setSessionType(int sessionType) {
            request.sessionType = sessionType;
            return this;
        }

        public SessionRequest build() {
            return request;
        }
    }
}
