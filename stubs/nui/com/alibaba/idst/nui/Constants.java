// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.Constants), which is not rebuilt: the enum values
// the app names.
package com.alibaba.idst.nui;

public class Constants {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum AudioState {
        STATE_OPEN, STATE_CLOSE, STATE_PAUSE
    }

    public enum NuiEvent {
        EVENT_ASR_RESULT, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_ERROR, EVENT_MIC_ERROR
    }

    public enum NuiVprEvent {
    }
}
