package com.velrodex.sms.privacy;

import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
  /**
   * Walks the entries with a ZipInputStream and returns them as relative File objects. The flags
   * choose what is kept: for example, true, false returns only folders.
   */
  public static List<File> getFileList(String zipFileString, boolean bContainFolder, boolean bContainFile) throws Exception
  {
	AppLog.logInfo("ZipUtil", "GetFileList(String)");

	File file = null;
	ZipEntry zipEntry = null;
	List<File> fileList = new ArrayList<File>();
	ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFileString));
	while ((zipEntry = zipInputStream.getNextEntry()) != null)
	{
	  String szName = "";
	  szName = zipEntry.getName();
	  if (zipEntry.isDirectory())
	  {
		// Zip directory names end in "/", so dropping the last character turns "a/b/" into "a/b".
		szName = szName.substring(0, szName.length() - 1);
		file = new File(szName);
		if (bContainFolder)
		{
		  fileList.add(file);
		}
	  }
	  else
	  {
		file = new File(szName);
		if (bContainFile)
		{
		  fileList.add(file);
		}
	  }
	}

	zipInputStream.close();

	return fileList;
  }

  public static void unzip(String zipFileString, String outPathString) throws Exception
  {
    ZipInputStream zipInputStream = null;
    if (zipFileString.startsWith("content://")) {
        zipInputStream = new ZipInputStream(
                MmsApp.getAppContext().getContentResolver().openInputStream(android.net.Uri.parse(zipFileString)));
    } else {
        zipInputStream = new ZipInputStream(new FileInputStream(zipFileString));
    }

	while (true)
	{
	  ZipEntry zipEntry = zipInputStream.getNextEntry();
	  if (zipEntry == null)
	  {
		break;
	  }
	  String szName = "";
	  szName = zipEntry.getName();
	  // Backslash separators in entry names are turned into "/", so such entries extract into
	  // nested folders rather than names containing backslashes.
	  szName = szName.replaceAll("\\\\", "/");
	  CommonUtils.ensureParentDirectory(outPathString);

	  if (zipEntry.isDirectory())
	  {
		szName = szName.substring(0, szName.length() - 1);
		File dir = new File(outPathString + File.separator + ZipNameUtil.sanitizeName(szName));
		dir.mkdirs();
	  }
	  else
	  {
		File file = new File(outPathString + File.separator + ZipNameUtil.sanitizeName(szName));
		// Missing parent folders are created first; if they still don't exist, the entry is
		// skipped rather than written.
		if (!file.getParentFile().exists())
		{
		  file.getParentFile().mkdirs();
		}
		if (file.getParentFile().exists())
		{
		  file.createNewFile();
		}
		else
		{
		  continue;
		}
		OutputStream out = new FileOutputStream(file);
		// ZipInputStream.read returns -1 at the end of the current entry, not the whole archive,
		// so each loop copies exactly one file.
		byte buffer[] = new byte[1024 * 2048];
		int length = 0;
		while ((length = zipInputStream.read(buffer)) != -1)
		{
		  out.write(buffer, 0, length);
		}
		out.close();
	  }
	}

	zipInputStream.close();

  }

  /**
   * The returned stream reads from the ZipFile opened here, so that archive stays open while the
   * stream is in use.
   */
  public static InputStream openZipEntry(String zipName, String entryName) throws Exception
  {
	ZipFile zip = new ZipFile(zipName);
	return zip.getInputStream(zip.getEntry(entryName));
  }

  /**
   * The entry is named fileName alone, but the data comes from filePath + fileName, so filePath
   * must end with its own separator.
   */
  public static void addFileToZip(String filePath, String fileName, ZipOutputStream zos) throws Exception
  {
	File addFile = new File(filePath + fileName);
	ZipEntry ze = new ZipEntry(fileName);
	FileInputStream fis = new FileInputStream(addFile);
	zos.putNextEntry(ze);

	byte[] data = new byte[1024 * 4];
	int dataLength = 0;
	while ((dataLength = fis.read(data)) != -1)
	{
	  zos.write(data, 0, dataLength);
	}
	fis.close();
	zos.closeEntry();
  }

  /**
   * Recursively adds basePath + path. A file becomes one entry named by path, an empty folder
   * becomes one entry ending in the separator, and a non-empty folder recurses into each child as
   * path + separator + child name. Example: base "/x/" and path "d" holding f.txt give the entry
   * "d/f.txt" on a "/" filesystem.
   */
  private static void addPathToZip(String basePath, String path, ZipOutputStream out) throws Exception
  {
	if (out == null)
	  return;

	File tempFile = new File(basePath + path);
	if (tempFile.isFile())
	{
	  ZipEntry zipEnty = new ZipEntry(path);
	  FileInputStream fis = new FileInputStream(tempFile);
	  out.putNextEntry(zipEnty);
	  byte[] data = new byte[1024 * 4];
	  int dataLength = 0;
	  while ((dataLength = fis.read(data)) != -1)
	  {
		out.write(data, 0, dataLength);
	  }
	  out.closeEntry();
	  fis.close();
	}
	else
	{
	  String fileList[] = tempFile.list();
	  if (fileList.length <= 0)
	  {
		// An empty folder has no children to recurse into, so this separator-terminated entry is
		// the only way it appears in the archive.
		ZipEntry zipEnty = new ZipEntry(path + File.separator);
		out.putNextEntry(zipEnty);
		out.closeEntry();
	  }
	  for (int index = 0; index < fileList.length; index++)
	  {
		addPathToZip(basePath, path + File.separator + fileList[index], out);
	  }
	}

  }

  /**
   * Only non-null paths that exist under basePath are added; others are skipped without notice. A
   * null or empty array creates no archive file.
   */
  public static void zipFiles(String basePath, String[] pathArray, String zipFileString) throws Exception
  {
	if (pathArray != null && pathArray.length > 0)
	{
	  ZipOutputStream outZip = new java.util.zip.ZipOutputStream(new FileOutputStream(zipFileString));
	  for (int i = 0; i < pathArray.length; i++)
	  {
		if (pathArray[i] != null && AppUtils.fileExists2(basePath + pathArray[i]))
		{
		  addPathToZip(basePath, pathArray[i], outZip);
		}
	  }
	  outZip.finish();
	  outZip.close();
	}
	else
	{
	  System.out.println("filesString is null");
	}
  }

  /**
   * Splits the folder into its parent plus separator and its name, so entries are rooted at the
   * folder's own name: for example, /a/b zips to entries under "b".
   */
  public static void zipDirectory(String inputFolderString, String zipFileString) throws Exception
  {
	OutputStream os = new FileOutputStream(zipFileString);
	ZipOutputStream zos = new ZipOutputStream(os);
	File zipDir = new File(inputFolderString);
	String pathName = zipDir.getParent() + File.separator;
	String dirName = zipDir.getName();

	addPathToZip(pathName, dirName, zos);
	zos.finish();
	zos.close();
	os.flush();
	os.close();
  }

  public static void main(String args[])
  {
	try
	{
	  zipDirectory("G:/server/hcfiles/braint8", "G:/server/hcfiles/braint8/test.zip");
	}
	catch (Exception e)
	{
	  e.printStackTrace();
	}
  }

  // Unzips a theme package into the temp folder and decrypts each entry into its page folder
  public static void unzipTheme(String zipFileString, String outPathString) throws Exception
  {
    ZipInputStream zipInputStream = null;
    if (zipFileString.startsWith("content://")) {
      zipInputStream = new ZipInputStream(
              MmsApp.getAppContext().getContentResolver().openInputStream(android.net.Uri.parse(zipFileString)));
    } else {
      zipInputStream = new ZipInputStream(new FileInputStream(zipFileString));
    }
	// An empty output path makes the destination depend on each entry's name prefix: list_ goes to
	// page folder 0, cov_ to 1, pop_ to 2. Entries with any other prefix are logged and skipped.
	boolean defaultThemePageFolder = TextUtils.isEmpty(outPathString);
	while (true)
	{
	  ZipEntry zipEntry = zipInputStream.getNextEntry();
	  if (zipEntry == null)
	  {
		break;
	  }
	  String szName = "";
	  szName = zipEntry.getName();
	  szName = szName.replaceAll("\\\\", "/");

	  if (defaultThemePageFolder)
	  {
		if (szName.startsWith("list_"))
		{
		  outPathString = ThemeSkinUtil.getPageDir(0) + "/";
		}
		else if (szName.startsWith("cov_"))
		{
		  outPathString = ThemeSkinUtil.getPageDir(1) + "/";
		}
		else if (szName.startsWith("pop_"))
		{
		  outPathString = ThemeSkinUtil.getPageDir(2) + "/";
		}
		else
		{
		  AppLog.logMessage("ZipUtil", "unknow skinpage, error");
		  continue;
		}
	  }
	  // Each entry is first extracted into the temp folder; decryptSkinFile then writes it from
	  // that temp path to the page path.
	  String compressOutPutPath = ThemeSkinUtil.getTempDir() + "/";
	  CommonUtils.ensureParentDirectory(outPathString);

	  CommonUtils.ensureParentDirectory(compressOutPutPath);

	  if (!zipEntry.isDirectory())
	  {

		outPathString = outPathString + File.separator + ZipNameUtil.sanitizeName(szName);
		compressOutPutPath = compressOutPutPath + File.separator + ZipNameUtil.sanitizeName(szName);

		File file = new File(compressOutPutPath);
		if (!file.getParentFile().exists())
		{
		  file.getParentFile().mkdirs();
		}
		if (file.getParentFile().exists())
		{
		  file.createNewFile();
		}
		else
		{
		  continue;
		}
		OutputStream out = new FileOutputStream(file);
		byte buffer[] = new byte[1024 * 2048];
		int length = 0;
		while ((length = zipInputStream.read(buffer)) != -1)
		{
		  out.write(buffer, 0, length);
		}
		out.close();

	  }
	  else
	  {
		// Directory names lose their trailing "/" before sanitizing and get it back afterwards, so
		// the joined paths still end in a separator.
		String dirName = ZipNameUtil.sanitizeName(szName.substring(0, szName.length() - 1)) + "/";
		outPathString = outPathString + File.separator + dirName;
		compressOutPutPath = compressOutPutPath + File.separator + dirName;

		szName = szName.substring(0, szName.length() - 1);

		File dir = new File(compressOutPutPath);
		dir.mkdirs();
	  }

	  AppLog.logMessage("unZipThemeFolder", "finish unzip compressOutPutPath: " + compressOutPutPath);
	  // decryptSkinFile also runs for directory entries. Its boolean result is only logged, so a
	  // failed decrypt does not stop the loop.
	  boolean deCompressResult = ThemeSkinUtil.decryptSkinFile(compressOutPutPath, outPathString);
	  AppLog.logMessage("unZipThemeFolder", "finish deCompressResult: " + deCompressResult);

	}

	zipInputStream.close();

  }

  /**
   * Overridden with an empty body, so finalizing an instance runs no cleanup.
   */
  @Override
  public void finalize() throws Throwable
  {

  }
}
