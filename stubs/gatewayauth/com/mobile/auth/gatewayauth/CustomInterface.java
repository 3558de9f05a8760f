// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth.CustomInterface): a tap on a
// view the app adds to the auth page; no auth page is shown here, so it is never called.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
