/*
 * Writes a byte array to a path, creating or truncating the file. The stream is closed even when
 * the write fails.
 */
package com.quavafen.utils.file;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件写入
 */
public class FileWriteHelper {

    /**
     * 覆盖写入字节
     */
    public static void writeBytes(byte[] bytes, String filePath) throws IOException {
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
