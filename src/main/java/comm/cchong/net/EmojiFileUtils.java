/*
 * File helpers for copying files and for creating, checking, reading and writing files, either
 * under external storage or at absolute local paths. The SD-card methods all prefix the path
 * captured in the constructor, so their names are relative to that root. writeFileFromInput
 * creates the folder and file first, then copies exactly the given number of bytes from a stream.
 * writeFileFromInput_local does the same at an absolute path and copies until the stream ends.
 */
package comm.cchong.net;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmojiFileUtils {
	private final static String TAG = "App:EmojiFileUtils";
    private String SDPATH;

    /**
     * Returns quietly when the source is missing; any I/O error is printed and swallowed, so
     * callers cannot tell whether the copy succeeded.
     */
    public static void copyFile(String oldPath$Name, String newPath$Name) {
        try {
            int bytesum = 0;
            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                return;
            } else {
                FileInputStream fileInputStream = new FileInputStream(
                        oldPath$Name);                    //读入原文件
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(newPath$Name);
                    byte[] buffer = new byte[1444];
                    int length;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        bytesum += length;
                        fileOutputStream.write(buffer, 0, length);
                    }
                } finally {
                    // The nested finally still closes the input stream even when closing the
                    // output stream throws.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * The external storage root, with a trailing "/", is read once here; every SD method prepends
     * it to its relative name.
     */
    public EmojiFileUtils() {
        SDPATH = Environment.getExternalStorageDirectory() + "/";
    }

    public File creatLocalDir(String dirName) {
        File dir = new File(dirName);
        // Returns null only when the path is missing and mkdirs fails; anything already present at
        // the path is returned as is.
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        } else {
            return null;
        }
    }

    public File creatLocalFile(String fileName) throws IOException {
        File file = new File(fileName);
        // The result of createNewFile is ignored, so an existing file is returned unchanged; an
        // IOException reaches the caller.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName
     * @return
     */
    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // isFileExist also prefixes SDPATH, so both tests look at the same location.
        if (isFileExist(dirName) || dir.mkdirs()) {
            return dir;
        } else {
            return null;
        }
    }

    /**
     * 在SD卡上创建文件
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }


    /**
     * 读内部存储数据
     *
     * @param fileName
     * @return
     */
    public FileInputStream readFile(String fileName) {
        FileInputStream file = null;
        // Null when the file is missing or cannot be opened; the caller owns the returned stream
        // and must close it.
        if (isFileExist(fileName)) {
            try {
                file = new FileInputStream(SDPATH + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }


    /**
     * Writes to SDPATH + path + fileName, so path needs its own trailing "/", e.g. "emoji/" and
     * "a.png" give SDPATH + "emoji/a.png". Returns null without writing when the folder cannot be
     * made, and deletes the partial file and returns null on any error, including a stream that
     * ends early.
     */
    public File writeFileFromInput(String path, String fileName, InputStream input, long length) {
        File file = null;
        OutputStream output = null;
        try {
            if (creatSDDir(path) != null) {
                file = creatSDFile(path + fileName);
                output = new FileOutputStream(file);
                boolean done = false;
                long len = length;                    //初始化文件长度

                byte buffer[] = new byte[4096];
                while (!done) {
                    // Example with length 10000: the first two full-buffer reads leave 5904 and
                    // then 1808, after which the buffer is cut to 1808 bytes. Short reads just
                    // repeat the branch with the smaller remainder. With length 0 a zero-size read
                    // returns 0 and the loop ends at once.
                    if (len > 4096) {
                        int n = input.read(buffer);
                        if (n == -1) {
                            throw new IOException("Unexpected end of stream");
                        }
                        output.write(buffer, 0, n);
                        len -= n;                // len 超过 BUF_SIZE 时，按BUG SIZE 读取
                    } else {
                        buffer = new byte[(int) len];
                        int n = input.read(buffer);
                        if (n == -1) {
                            throw new IOException("Unexpected end of stream");
                        }
                        output.write(buffer, 0, n);            // len 小于 BUG SIZE 时，按剩余长度读取
                        len -= n;
                        done = len == 0;
                    }
                }
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Unlike the SD version, this has no expected length and does not delete the file on failure;
     * if an error occurs after the file is created, that partly written file is still returned.
     */
    public File writeFileFromInput_local(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            if (creatLocalDir(path) != null) {
                file = creatLocalFile(path + fileName);
                output = new FileOutputStream(file);
                byte buffer[] = new byte[4096];
                int bytesRead = -1;
                // Copying stops when read returns 0 or -1.
                for (bytesRead = input.read(buffer, 0, buffer.length); bytesRead > 0; bytesRead = input.read(buffer, 0, buffer.length)) {
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
