/*
 * Extracts a ZIP archive, from a file or from app assets, into a subfolder of an existing
 * directory; the subfolder is named after the archive without its extension. Each entry point runs
 * checkPaths and then prepareTargetDir, and passes a ZipInputStream to extractEntries.
 * extractEntries writes each entry and rejects any entry whose canonical path leaves the
 * subfolder.
 */
package unzip;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.zipfile.UnZipException;

import app.util4.DevLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static String stripExtension(String name) throws UnZipException {
        int index = name.lastIndexOf(".");
        // Needs a dot that is neither first nor last: "data.zip" gives "data" and "a.b.zip" gives
        // "a.b", while "zip", ".zip" and "data." are rejected.
        if (index <= 0 || index >= (name.length() - 1)) {
            throw new UnZipException("FileName without extension");
        }
        return name.substring(0, index);
    }

    /**
     * Reads entries until getNextEntry returns null, then returns folderPath unchanged; folderPath
     * must be canonical, because entries are checked against it by a string prefix test.
     */
    public static String extractEntries(ZipInputStream classInZipInputStream, String folderPath) throws UnZipException, IOException {
        ZipEntry zipEntry = classInZipInputStream.getNextEntry();
        while (zipEntry != null) {
            // The added separator makes the prefix test exact: with folder /out/data, entry
            // "../data2/x" resolves to /out/data2/x, which lacks the prefix "/out/data/" and is
            // rejected.
            File newFile = new File(folderPath + File.separator, zipEntry.getName());
            // check whether newFile is in folderPath directory
            if (!newFile.getCanonicalPath().startsWith(folderPath + File.separator)) {
                DevLogger.debug("ZipUtils", "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }

            if (zipEntry.isDirectory()) {
                if ((newFile.exists() || newFile.mkdirs())) {
                } else {
                    DevLogger.debug("ZipUtils", "doUnPack: can't create/delete dir");
                    throw new UnZipException("doUnPack: can't create/delete dir");
                }
            } else {
                // A file entry can appear before its directory entry, so parents are created here;
                // a parent that exists as a regular file stops extraction.
                File parent = newFile.getParentFile();
                if (parent != null) {
                    if (!parent.exists() && !parent.mkdirs()) {
                        DevLogger.debug("ZipUtils", "doUnPack: can't create parent directory");
                        throw new UnZipException("Cannot create parent directory");
                    }
                    if (!parent.isDirectory()) {
                        DevLogger.debug("ZipUtils", "doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }

                // An existing file at this path is overwritten; read returns -1 at the end of the
                // current entry only.
                try (BufferedOutputStream bufferedOutputStream =
                             new BufferedOutputStream(new FileOutputStream(newFile))) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = classInZipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }
                }
            }
            classInZipInputStream.closeEntry();
            zipEntry = classInZipInputStream.getNextEntry();
        }
        return folderPath;
    }

    public static String unzipFile(String zipFilePath, String unzipPath) throws UnZipException {
        checkPaths(zipFilePath, unzipPath);
        // Validation and folder creation happen before the try block, so their UnZipException
        // messages reach the caller unchanged.
        File folder = prepareTargetDir(zipFilePath, unzipPath);
        try {
            try (final ZipInputStream classInZipInputStream = new ZipInputStream(
                    new FileInputStream(zipFilePath))) {
                return extractEntries(classInZipInputStream, folder.getCanonicalPath());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    public static String unzipFromAssets(String zipFileAssetsPath, String unzipPath) throws UnZipException {
        checkPaths(zipFileAssetsPath, unzipPath);
        File folder = prepareTargetDir(zipFileAssetsPath, unzipPath);
        // The folder name comes from the path before the prefix is stripped; e.g.
        // "@assets/maps/a.zip" opens asset "maps/a.zip" and extracts into unzipPath/a.
        zipFileAssetsPath = zipFileAssetsPath.replace("@assets/", "");
        try {
        	try (ZipInputStream classInZipInputStream = new ZipInputStream(
        			UserApp.curApp().getResources().getAssets().open(zipFileAssetsPath))) {
        		return extractEntries(classInZipInputStream, folder.getCanonicalPath());
        	}
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    public static void checkPaths(String zipFilePath, String unzipPath) throws UnZipException {
        if (TextUtils.isEmpty(zipFilePath)) {
            throw new UnZipException("Source path Empty");
        }

        // The output directory must already exist; only the subfolder for each archive is created
        // later.
        if (TextUtils.isEmpty(unzipPath) || !new File(unzipPath).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    public static File prepareTargetDir(String zipFilePath, String unzipPath) throws UnZipException {
        String zipFileName = new File(zipFilePath).getName();
        String name = stripExtension(zipFileName);
        // E.g. /data/x.zip with unzipPath /cache gives /cache/x; an existing folder is reused, so
        // its earlier contents stay and entries with the same name are overwritten.
        String outPath = unzipPath + File.separator + name;
        File folder = new File(outPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }


}
