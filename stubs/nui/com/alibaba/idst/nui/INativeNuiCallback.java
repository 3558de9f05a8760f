// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.INativeNuiCallback): the SDK's calls into the app;
// the stand-in NativeNui makes none.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {
    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float val);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);
}
