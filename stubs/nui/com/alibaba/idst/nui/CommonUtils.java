// Stand-in for the NUI speech SDK (com.alibaba.idst.nui.CommonUtils): the workspace folder of the SDK's
// model files. The stand-in needs no model files, so there is nothing to copy.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }
}
