// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.NativeNui), which is not rebuilt: there is no speech
// service here. initialize, setParams and start/stop answer 0 (done), and no recognition event or audio
// request ever reaches the callback, so the app treats each recording as cancelled.
package com.alibaba.idst.nui;

public class NativeNui {

    private INativeNuiCallback callback;
    private String params;
    private boolean inDialog;

    public int initialize(INativeNuiCallback callback, String initParams, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        this.params = params;
        return 0;
    }

    public int startDialog(Constants.VadMode vadMode, String dialogParams) {
        inDialog = true;
        return 0;
    }

    public int stopDialog() {
        inDialog = false;
        return 0;
    }
}
