package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A certificate handed to the native core (NativeWrapper.AddPKDCertificates).
 */
@Keep
public class PKDCertificate {
}
