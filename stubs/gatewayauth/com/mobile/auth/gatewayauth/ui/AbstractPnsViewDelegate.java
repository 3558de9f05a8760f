// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate): the
// app's hook for a layout on the auth page. No auth page is shown here, so onViewCreated is never called
// and there is no view to look into.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View contentView);

    public View findViewById(int id) {
        // This always returns null. The SDK's delegate looks the id up in the content view it was
        // given.
        return null;
    }
}
