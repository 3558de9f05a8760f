// Stand-in for the helper class of the NUI speech SDK's demo app (mit.alibaba.nuidemo.Utils), which no
// registry serves: folder creation and a device id.
package mit.alibaba.nuidemo;

import java.io.File;
import java.util.UUID;

public class Utils {

    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    /** 0 when the folder exists afterwards, -1 otherwise. */
    public static int createDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs() ? 0 : -1;
    }

    /** An id for this process's run; the stand-in speech SDK does not send it anywhere. */
    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
