/*
 * Saves bitmaps and checks or creates paths under the directory returned by
 * StorageUtils.getCachePath(), reading that path anew on every call. Names are appended to that
 * path by plain string concatenation, so any separator must come from the cache path or from the
 * argument. The save helpers delete any existing file, write with Bitmap.compress at quality 90,
 * and then flush and close. I/O failures are printed and reported as null or false instead of
 * being thrown.
 */
package com.velrodex.sms.emoji6;

import android.graphics.Bitmap;
import android.os.Environment;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * mkdir creates only the final segment, so the parent must already exist. Nothing is created
     * unless external storage is mounted. The File is returned in every case, so callers must
     * check exists() when creation matters.
     */
    public static File createSdDir(String dirPath) throws IOException {
        String imgPath = StorageUtils.getCachePath() + dirPath;
        File dir = new File(imgPath);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("createSDDir:" + dir.getAbsolutePath());
            boolean fh = dir.mkdir();
            System.out.println("createSDDir:" + fh);
        }
        return dir;
    }

    public static boolean fileExists(String path) {
        String location = StorageUtils.getCachePath() + path;
        File file = new File(location);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result comes from exists(), so a directory at that path also yields true, as it does in
     * fileExists.
     */
    public static boolean isFileExists(String path) {
        File file = new File(StorageUtils.getCachePath() + path);
        file.isFile();
        return file.exists();
    }

    /**
     * Returns the concatenated path, or null when writing fails; for example, cache path "/c/" and
     * name "x" give "/c/x.jpeg".
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String name) {
        try {
            // This runs before the stream is opened, because FileOutputStream throws
            // FileNotFoundException when a parent directory is missing.
            CommonUtils.ensureParentDirectory(StorageUtils.getCachePath() + name + ".jpeg");
            File file = new File(StorageUtils.getCachePath(), name + ".jpeg");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
            return StorageUtils.getCachePath() + name + ".jpeg";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The name is used as given, with no extension added. Only the cache directory itself is
     * created, so a name containing subfolders needs those folders to exist already. PNG is
     * lossless, so compress ignores the quality value.
     */
    public static boolean savePng(String name,Bitmap bitmap){
    	AppLog.logEverywhere("SavePic", "start");
    	File path = new File(StorageUtils.getCachePath());
		if (!path.exists()) {
				path.mkdirs();
		}
			File arquivo =new File(path,name);
		
				if (arquivo.exists()) {
					arquivo.delete();
				}
			        try{
				    FileOutputStream out = new FileOutputStream(arquivo);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				
					out.flush();
					out.close();
					AppLog.logEverywhere("SavePic", "success");
					return true;
			         } catch (FileNotFoundException e) {
				        AppLog.logEverywhere("SavePic", "error："+e.getMessage().toString());
				        e.printStackTrace();
				    } catch (IOException e) {
				      e.printStackTrace();
			         }
    	return false;}

    /**
     * Writes to the same location, with the same steps and return value, as saveBitmapAsJpeg.
     */
    public static String saveBitmapAsJpegToDir(Bitmap bitmap, String name) {
        try {
            CommonUtils.ensureParentDirectory(StorageUtils.getCachePath() + name + ".jpeg");
            File file = new File(StorageUtils.getCachePath(), name + ".jpeg");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
            return StorageUtils.getCachePath() + name + ".jpeg";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
