package com.velvatro.yilusfc.tools;

import java.io.File;

public class FileUtil {

    /** 删除文件; true if the file existed and was deleted. */
    public static boolean delete(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
