// Part of the HMS ads stand-in: an ad request, and the error code of a load that found no ad.
package com.huawei.hms.ads;

public class AdParam {
    public static final class ErrorCode {
        public static final int NO_AD = 3;

        private ErrorCode() {
        }
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
