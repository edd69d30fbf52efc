/*
 * Stores and reads files in an image cache directory on external storage, and one method writes a
 * re-encoded image into app-private internal storage instead. getSysPath resolves the cache
 * directory, creating it when absent, and returns an empty string when the card is unavailable.
 * Every cache method checks for that empty string before building "<dir>/<fileName>". The two
 * cache writers refuse to overwrite an existing file and report this as false, readLocalFile hands
 * back an open stream the caller must close, and readStream drains any stream into a byte array.
 * loadFileList reports which names already exist in the cache.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * <p>
 * 文件操作工具类
 * </p>
 * <p>
 * 该类包括了对应用程序中文件的操作，及对数据的读取和保存等。当应用程序在Android的SD卡可用的情况下，会调用
 * Environment.getExternalStorageDirectory() 在sd卡的根目录上建立缓存目录。
 * </p>
 */
public class FileUtil
{

    private static final String tag = FileUtil.class.getSimpleName();

    private static final int FILE_READ_BUFFER_SIZE = 2048;

    /**
     * 把byte数组写入文件中，文件已存在时不写入
     * 
     * @param dataBytes 要写入的数据
     * @param fileName 缓存目录中的文件名
     * @return 是否写入成功
     * @throws IOException
     */
    public static boolean writeLocalFile(byte[] dataBytes, String fileName) throws IOException
    {
        // Stays false when dataBytes is null or the card is unavailable, so false means either
        // nothing was written or the file already existed; I/O errors are thrown rather than
        // reported through this value.
        boolean result = false;
        if (dataBytes != null)
        {
            OutputStream output = null;
            StringBuilder path = new StringBuilder();
            String syspath = getSysPath();
            try
            {
                if (!StringUtils.isEmpty(syspath))
                {
                    path.append(syspath).append(File.separator).append(fileName);
                    File file = new File(path.toString());
                    // Existing files are never overwritten: a second call with the same name
                    // returns false and leaves the first content in place.
                    if (file.exists())
                    {
                        Log.e(tag, "writeLocalFile: 该文件已经存在. " + syspath);
                        return false;
                    }
                    // Opening the stream creates the file; if writing fails after this, a partial
                    // file may remain and the exception propagates once finally has closed the
                    // stream.
                    output = new FileOutputStream(file);
                    output.write(dataBytes, 0, dataBytes.length);
                    output.flush();
                    result = true;
                }
            }
            finally
            {
                if (output != null)
                {
                    output.close();
                }
            }
        }
        return result;
    }

    /**
     * 把Bitmap写入文件中,自动判断存在的情况
     * 
     * @param bitmap 要写入的图片
     * @param fileName 缓存目录中的文件名
     * @return 是否写入成功
     * @throws IOException
     */
    public static boolean writeLocalFile(Bitmap bitmap, String fileName) throws IOException
    {
        // Same contract as the byte-array version: false for a null bitmap, no card, or a name
        // already present in the cache.
        boolean result = false;
        if (bitmap != null)
        {
            OutputStream output = null;
            StringBuilder path = new StringBuilder();
            String syspath = FileUtil.getSysPath();
            try
            {
                if (!StringUtils.isEmpty(syspath))
                {
                    path.append(syspath).append(File.separator).append(fileName);
                    File file = new File(path.toString());
                    if (file.exists())
                    {
                        Log.e(tag, "writeLocalFile: 该文件已经存在. " + syspath);
                        return false;
                    }
                    file.createNewFile();
                    output = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 0 has no effect here and the image
                    // is stored without loss.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, output);
                    output.flush();
                    result = true;
                }
            }
            finally
            {
                if (output != null)
                {
                    output.close();
                }
            }
        }
        return result;
    }

    /**
     * Writes to app-private internal storage through openFileOutput, not to the SD card cache.
     * MODE_PRIVATE replaces any existing file. The bytes are decoded and re-encoded; bytes that
     * decode to no image throw IOException before the file is opened. A
     * case-sensitive ".jpg" suffix selects JPEG at quality 0, the lowest; every other name gets
     * PNG.
     */
    public static void writeLocalFile(Context context, byte[] dataBytes, String fileName)
        throws IOException
    {
        FileOutputStream fileOut = null;
        try
        {
            // A null dataBytes throws NullPointerException when its length is read, before any
            // file is touched.
            Bitmap bmp = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
            if (bmp == null)
            {
                throw new IOException("writeLocalFile: 无法解码的图片数据. " + fileName);
            }
            // The context must be non-null, and the name passed to openFileOutput may not contain
            // a path separator, or the platform throws IllegalArgumentException.
            fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            if (fileName.endsWith(".jpg"))
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 0, fileOut);
            }
            else
            {
                bmp.compress(Bitmap.CompressFormat.PNG, 0, fileOut);
            }
            fileOut.flush();
        }
        finally
        {
            if (fileOut != null)
            {
                fileOut.close();
            }
        }
    }

    /**
     * 读取缓存目录中的文件，返回其输入流。
     * 
     * @param fileName 缓存目录中的文件名
     * @return 文件输入流，缓存目录不可用时为null
     * @throws IOException
     */
    public static InputStream readLocalFile(String fileName) throws IOException
    {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        // With no card the try body is skipped and null is returned, so callers must check for
        // null before reading.
        String syspath = getSysPath();
        StringBuilder path = new StringBuilder();
        try
        {
            if (!StringUtils.isEmpty(syspath))
            {
                output = new ByteArrayOutputStream();
                path.append(syspath).append(File.separator).append(fileName);
                File file = new File(path.toString());
                // A directory with that name is rejected explicitly; a missing file instead makes
                // FileInputStream throw FileNotFoundException.
                if (file.exists() && file.isDirectory())
                {
                    throw new IOException("readLocalFile： File '" + file + "' exists but is a directory");
                }
                // The caller owns this stream and must close it; the finally block here closes
                // only the local byte buffer, not input.
                input = new FileInputStream(file);
            }
        }
        finally
        {
            if (output != null)
            {
                output.close();
            }
        }
        return input;
    }

    /**
     * 把输入流转化成byte数组
     * 
     * @param inStream 输入流，为null时返回空数组
     * @return 读取到的数据
     * @throws IOException
     */
    public static byte[] readStream(InputStream inStream) throws IOException
    {
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte stream is copied as
        // 1024, 1024 and 452 bytes. The input stream is left open for the caller to close.
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        if (inStream != null)
        {
            while ((len = inStream.read(buffer)) != -1)
            {
                outstream.write(buffer, 0, len);
            }
        }
        return outstream.toByteArray();
    }

    /**
     * 获取文件保存的路径，如果SDCARD存在，则根目录为SDCARD的根目录，否则返回空字符串。
     * 
     * @return 缓存目录路径
     */
    public static String getSysPath()
    {
        // Returns "<external storage>/nornenex_event/imgCache" with no trailing separator, so
        // callers append File.separator. If the card is unavailable, nothing is appended and
        // callers detect that with StringUtils.isEmpty.
        StringBuilder sysPath = new StringBuilder();
        if (AndroidUtils.checkSDCard())
        {
            sysPath.append(Environment.getExternalStorageDirectory().toString());
            sysPath.append(File.separator);
            sysPath.append("nornenex_event");
            sysPath.append(File.separator);
            sysPath.append("imgCache");
            File file = new File(sysPath.toString());
            if (!file.exists())
            {
                // A mkdirs failure is only logged; the path is still returned, so later writes
                // fail with an IOException when their stream is opened.
                if (file.mkdirs())
                {
                    Log.e(tag, "getSysPath 创建文件成功.");
                }
                else
                {
                    Log.e(tag, "getSysPath 创建文件失败.");
                }
            }

        }
        else
        {
            Log.e(tag, "getSysPath : SD卡不存在或者不可用.");
        }
        return sysPath.toString();
    }

    /**
     * 读取缓存中的文件列表
     * 
     * @return 返回的hashmap中，key-文件名，value-true
     */
    public static HashMap<String, Boolean> loadFileList()
    {
        // Each name found in the cache directory maps to true, so the map serves as a set for
        // containsKey checks; subdirectory names are included too. A missing directory or a null
        // list result yields an empty map.
        String syspath = FileUtil.getSysPath();
        File file = new File(syspath);
        HashMap<String, Boolean> fileMap = new HashMap<String, Boolean>();
        if (file.exists())
        {
            String[] flist = file.list();
            if (flist != null)
            {
                for (String name : flist)
                {
                    fileMap.put(name, true);
                }
            }
        }
        return fileMap;
    }
}
