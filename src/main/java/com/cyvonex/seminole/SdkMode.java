/*
 * SDK_MODE_UNKNOWNS comes first with ordinal 0; NORMAL, SIGNAL and MEDIA follow as 1 to 3.
 */
package com.cyvonex.seminole;

/**
 * What the engine carries: signalling and media, signalling only or media only.
 */
public enum SdkMode {
    SDK_MODE_UNKNOWNS,
    SDK_MODE_NORMAL,
    SDK_MODE_SIGNAL,
    SDK_MODE_MEDIA,
}
