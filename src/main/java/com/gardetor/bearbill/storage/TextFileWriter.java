package com.gardetor.bearbill.storage;

import com.quavafen.utils.file.FileWriteHelper;

import java.io.File;
import java.io.IOException;

/**
 * 文本文件写入
 */
public class TextFileWriter {

    /**
     * 直接清空原文件写入string,一般不要直接在UI线程使用，防止阻塞UI线程
     *
     * @return false when the write failed
     */
    public static boolean writeStringToFile(String content, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // The old file is removed so that no leftover bytes remain after shorter new content.
            file.delete();
        }

        try {
            file.createNewFile();
            // getBytes() uses the platform default charset. An IOException is printed and the
            // caller is told the write failed.
            FileWriteHelper.writeBytes(content.getBytes(), filePath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
