/*
 * Extracts every entry of a zip file into a destination folder. Each entry's target path is first
 * checked by checkEntryInside, which throws if it resolves outside the destination. Directory
 * entries become folders, and file entries are copied in 1 KB chunks after their parent folders
 * are made. Any IOException is printed and rethrown as a new IOException carrying the original's
 * text, which ends the extraction; the per-entry streams and the zip file are closed in finally
 * blocks.
 */
package com.daltedex.android.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {


    public static void unzip(String zipFile, String destDir) throws IOException {

        InputStream is = null;
        FileOutputStream os = null;


        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> zipEntries = zipfile.entries();
            new File(destDir).mkdirs();
            // Canonical form resolves links and dot segments so it can be compared with each
            // entry's canonical target path.
            File baseDir = new File(destDir).getCanonicalFile();

            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String name = entry.getName();
                // Runs before anything is written for the entry, so an escaping entry stops
                // extraction before any of its files or folders are created.
                checkEntryInside(baseDir, destDir, name);
                is = null;
                os = null;
                try {
                    if (!entry.isDirectory()) {
                        // Parent folders are made for both separator styles, so "img\x.png" and
                        // "img/x.png" each get destDir/img before the file is opened.
                        int hasDirIdx = name.lastIndexOf("\\");
                        if (hasDirIdx != -1) {
                            new File(destDir + File.separator + name.substring(0, hasDirIdx)).mkdirs();
                        }
                        int hasDirIdx2 = name.lastIndexOf("/");
                        if (hasDirIdx2 != -1) {
                            new File(destDir + File.separator + name.substring(0, hasDirIdx2)).mkdirs();
                        }

                        File patchFile = new File(destDir + File.separator
                                + entry.getName());
                        is = zipfile.getInputStream(entry);
                        os = new FileOutputStream(patchFile);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } else {
                        // directory entry: name without the trailing separator
                        String tempFileName = entry.getName();
                        // Drops the last character, the trailing slash of a directory entry, so
                        // "levels/" becomes "levels".
                        String tempDir = tempFileName.substring(0,
                                tempFileName.length() - 1);
                        File gameDir = new File(destDir + File.separator
                                + tempDir);
                        gameDir.mkdirs();
                        is = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException(e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException(e.toString());
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void checkEntryInside(File baseDir, String destDir, String name) throws IOException {
        String basePath = baseDir.getPath();
        // Canonicalising the joined path folds ".." segments, so an entry "../x" under
        // "/data/game" resolves to "/data/x" and is rejected.
        String targetPath = new File(destDir + File.separator + name).getCanonicalPath();
        // Accepts the base itself or paths below it; the appended separator keeps a sibling such
        // as "/data/game2" from passing as inside "/data/game".
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
    }
}
