/*
 * Keeps the app's external-storage folder layout under one root folder and provides the file
 * operations built on it: creating the folders, unpacking a downloaded database archive, copying
 * an asset out, saving a bitmap and emptying a folder. The directory paths are static strings
 * computed once when the class loads, so initFileDir should run before anything writes into them.
 * unDbZip and copyAssetsToSdcard both pass their bytes through the private copy helper, which
 * leaves closing to them. deleteFile hands each child to the recursive deleteAll.
 */
package com.torsavia.org.base.circle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件、目录相关的工具类。应用的文件放在SD卡的 tangtown 目录下：
 * temporary（临时文件，上传后删除）、image（拍照图片）、db（数据库压缩包下载）。
 */
public class CcFileUtil {

    /**
     * Resolved once at class load from the external storage root; later changes to storage state
     * are not reflected.
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "tangtown";

    /**
     * 临时文件目录（裁剪、压缩后待上传的图片）
     */
    public static String fileTemporaryDir = rootDir + File.separator + "temporary";

    private static final String imageDir = rootDir + File.separator + "image";

    private static final String dbDownloadDir = rootDir + File.separator + "db";

    /**
     * 创建应用使用的目录
     */
    public static void initFileDir() {
        // The mkdirs results are ignored, so a folder that cannot be created goes unnoticed here;
        // folders that already exist are left untouched.
        new File(fileTemporaryDir).mkdirs();
        new File(imageDir).mkdirs();
        new File(dbDownloadDir).mkdirs();
    }

    /**
     * 数据库压缩包的下载目录
     */
    public static String getDbDownloadDir() {
        return dbDownloadDir;
    }

    /**
     * 拍照图片的保存目录
     */
    public static String getImageDownloadDir(Context context) {
        // Builds the same path as imageDir, but through getAndMkDir, so the caller gets the app's
        // private files folder instead when the external one cannot be made.
        return getAndMkDir(context, rootDir, "image");
    }

    /**
     * 返回 dir/sub 并创建该目录；SD卡上创建不了时改用应用私有目录下的 sub
     */
    public static String getAndMkDir(Context context, String dir, String sub) {
        File file = new File(dir, sub);
        // An existing path is returned as is; only when it is missing and mkdirs fails does it
        // fall back, e.g. an unwritable dir with sub "image" gives getFilesDir()/image.
        if (!file.exists() && !file.mkdirs()) {
            file = new File(context.getFilesDir(), sub);
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * 解压数据库压缩包：把包中的数据库文件写到 destDb
     *
     * @param zipFile   压缩包路径
     * @param destDb    解压后数据库文件的路径
     * @param deleteZip 解压成功后是否删除压缩包
     */
    public static void unDbZip(String zipFile, String destDb, boolean deleteZip) throws IOException {
        File dest = new File(destDb);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean found = false;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            // Only the first non-directory entry is used, whatever its name; it is written to
            // destDb, overwriting any file there, and later entries are ignored.
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                OutputStream out = new FileOutputStream(dest);
                try {
                    copy(zis, out);
                } finally {
                    out.close();
                }
                found = true;
                break;
            }
        } finally {
            zis.close();
        }
        // An empty archive, or one holding only directories, ends here with an IOException, and
        // the archive is kept.
        if (!found) {
            throw new IOException("no db file in " + zipFile);
        }
        // Deletion happens only after a successful write, since any IOException above leaves the
        // method first.
        if (deleteZip) {
            new File(zipFile).delete();
        }
    }

    /**
     * 把assets中的文件复制到 dest
     */
    public static void copyAssetsToSdcard(Context context, String assetName, String dest) throws IOException {
        File file = new File(dest);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The nested try blocks close the asset stream even when opening the output file throws.
        InputStream in = context.getAssets().open(assetName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 把bitmap写到文件中（.png 存为PNG，其他存为JPEG），会创建上级目录
     *
     * @param isReplace 文件已存在时是否覆盖
     * @return 是否写入成功
     */
    public static boolean writeBitmapToSD(String path, Bitmap bitmap, boolean isReplace) {
        File file = new File(path);
        // Returns false without touching an existing file unless isReplace is set.
        if (file.exists() && !isReplace) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case: "a.PNG" is saved as PNG, while "a.webp" or a name with
        // no extension is saved as JPEG at quality 100.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件；是目录时删除其中的全部内容（目录本身保留，以便继续使用）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Only the contents of a directory are removed; the directory itself stays so callers can
        // keep writing into it.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, in which case nothing is deleted.
            if (files != null) {
                for (File child : files) {
                    deleteAll(child);
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Deletes depth-first: children go before their parent because File.delete does not remove a
     * non-empty directory.
     */
    private static void deleteAll(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteAll(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Copies in 8 KB chunks until end of stream and flushes, but closes neither stream; the
     * callers own both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
