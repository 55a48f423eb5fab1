/*
 * Defines the resume file path for update downloads at the external storage root.
 */
package cc.sylerel.framework.updateplugin.inter;

import android.os.Environment;

import java.io.File;

public interface Constant {

    // 更新包下载的断点文件
    File TEMP_FILE = new File(Environment.getExternalStorageDirectory(), "dkm_update.temp");
}
