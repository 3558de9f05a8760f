// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.AsrResult): a recognition result as JSON; none is
// ever made here.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;
}
