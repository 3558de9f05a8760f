// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth.AuthUIControlClickListener):
// taps on the auth page's own controls; no auth page is shown here, so it is never called.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
