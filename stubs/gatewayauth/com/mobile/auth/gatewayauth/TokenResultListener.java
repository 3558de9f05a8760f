// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth.TokenResultListener): the
// result of a token request, as JSON with a "code".
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
