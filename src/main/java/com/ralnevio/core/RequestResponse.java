package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A request from the native core and the answer to it (NativeWrapper's sender).
 */
@Keep
public class RequestResponse {
}
