// Stand-in for the carrier one-click login SDK's reporter (com.mobile.auth.gatewayauth.PnsReporter):
// only the logging switch, which is kept.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
