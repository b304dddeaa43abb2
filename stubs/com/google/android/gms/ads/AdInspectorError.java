// Stand-in for Google Mobile Ads: an ad inspector error (the stand-in inspector has none).
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
