/*
 * Manages a resumable temp file that sits beside a target path and holds the file's data followed
 * by a fixed-size flag area at its end. The flag area holds a JSON-serialized TempFileFlag with
 * the hash, the total length and the progress. downloadPart either reuses a valid flag or builds a
 * new one and preallocates the file. It then copies a stream into the data region and stores the
 * new progress. isComplete compares progress with length, and commitTempFile strips the flag area
 * and renames the file to the target path. Subclasses supply only the suffix and the flag-area
 * size.
 */
package com.velrodex.sms.download;

import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract  class AbstractTempFile {
	public String TAG = "AttachmentTempFileUtils";

	public AbstractTempFile(String _path) {
		this._path = _path;
	}

	public abstract String getTempFileSuffix();

	public abstract int getTempFlagSize();

	/**
	 * Runs only when no readable flag exists. Setting the length reserves the flag area directly
	 * after the data, so with a 100-byte area and a length of 5,000,000 the file becomes 5,000,100
	 * bytes and the flag starts at offset 5,000,000.
	 */
	private void preallocateTempFile(TempFileFlag t) throws Exception {
		if (isFlagValid()) {
			// flag文件中存在正确的flag
		} else {
			// 创建文件
			RandomAccessFile file = new RandomAccessFile(getTempFilePath(), "rw");
			file.setLength(getTempFlagSize() + t.getLength());
			file.close();
			updateFlag(t);
		}
	}

	/**
	 * Returns true only when the temp file exists and getFlag returns a non-null flag. A parse
	 * exception from unreadable flag JSON counts as invalid instead of propagating.
	 */
	public boolean isFlagValid() {

		// the temp file must exist
		boolean valid = tempFileExists();
		try {
			if (valid) {
				// check the temp file content
				TempFileFlag flag = getFlag();
				if (flag != null) {
					valid = true;
				} else {
					AppLog.i(TAG, "mTempFileFlag:" + flag);
					valid = false;
				}
			}
		} catch (Exception exec) {
			// the flag content is not a valid json string
			AppLog.i(TAG, exec.getMessage());
			valid = false;
		}

		return valid;
	}

	private boolean tempFileExists() {
		return new File(getTempFilePath()).exists();
	}

	private String getTempFilePath() {
		return _path + getTempFileSuffix();
	}

	String _path;

	/**
	 * Reads the last getTempFlagSize() bytes and trims them, which removes the zero padding
	 * written by saveFlag. A missing file, an all-blank area or an IOException yields null. A
	 * parse failure propagates to the caller.
	 */
	public TempFileFlag getFlag() {

		// read the flag stored at the end of the temp file
		String json = "";
		try {
			if (tempFileExists()) {
				byte[] flag = new byte[getTempFlagSize()];
				RandomAccessFile file = new RandomAccessFile(getTempFilePath(), "r");
				// In a file shorter than the flag area this seek offset is negative, so seek
				// throws an IOException and the method returns null.
				file.seek(file.length() - getTempFlagSize());
				file.read(flag);
				file.close();
				json = new String(flag).trim();
			}
		} catch (IOException e) {
			AppLog.i(TAG, e.getMessage());
		}
		return StringUtil.isEmpty(json) ? null : TempFileFlag.parse(json);
	}

	/**
	 * strip the flag area and move the temp file to its final path
	 */
	public void commitTempFile() {
		// Truncating by the flag size leaves only the data, so 5,000,100 bytes become 5,000,000
		// before the rename.
		try {
			RandomAccessFile file = new RandomAccessFile(getTempFilePath(), "rw");
			file.setLength(file.length() - getTempFlagSize());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File tempFile = new File(getTempFilePath());
		File realFile = new File(_path);
		if (tempFile.exists()) {
			tempFile.renameTo(realFile);
		}
		// 下载完成，删除lock文件和其他临时文件
		File lockFile = new File(getTempFilePath());
		if (lockFile.exists()) {
			lockFile.delete();
		}
	}

	/**
	 * 更新记录区域
	 * 
	 * @param t
	 */
	public void updateFlag(TempFileFlag t) {
		saveFlag(TempFileFlag.serialize(t));
	}

	/**
	 * Does nothing when the temp file is missing, so a flag can only be stored after
	 * preallocateTempFile has created the file.
	 */
	public void saveFlag(String serializedFlag) {
		if (tempFileExists()) {
			try {
				AppLog.i(TAG, "saveFlag:" + serializedFlag);
				RandomAccessFile file = new RandomAccessFile(getTempFilePath(), "rw");
				file.seek(file.length() - getTempFlagSize());
				// The whole area is zero-filled first so that a shorter JSON string leaves no tail
				// of the previous one. getFlag's trim strips these zeros.
				int len = getTempFlagSize();
				byte b[] = new byte[len];
				file.write(b, 0, len);
				file.seek(file.length() - getTempFlagSize());
				byte[] flag = serializedFlag.getBytes();
				file.write(flag, 0, flag.length);
				file.close();
			} catch (IOException e) {
				AppLog.i(TAG, e.getMessage());
			}

		}
	}

	static final int BUFFER_SIZE = 1024 * 1024;

	/**
	 * Writes at the absolute offset start and stores progress as start plus the bytes copied, not
	 * as a running total. Ranges must therefore arrive in order for progress to reach the length.
	 */
	private void writeStream(TempFileFlag t, InputStream fileInputStream, long start, long length, long filesize, DownloadListener listener) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		// 将网络数据拷贝
		RandomAccessFile file = new RandomAccessFile(getTempFilePath(), "rw");
		file.seek(start);
		long current = 0;
		while (true) {
			// Each read asks for no more than the bytes left in the range, so a chunk never spills
			// past length. When nothing is left the request size is 0, read returns 0 and the loop
			// ends.
			int read = fileInputStream.read(buffer, 0, (int) Math.min(buffer.length, Math.max(0L, length - current)));
			if (read <= 0) {
				break;
			}
			file.write(buffer, 0, read);
			current += read;
			if (listener != null) {
				listener.onProgress(start + current, filesize);
			}
			if (current == length) {
				break;
			}
		}
		file.close();
		// For example, start 5,242,880 with 5,242,880 bytes copied stores progress 10,485,760.
		t.setProgress(start + current);
		updateFlag(t);
	}

	/**
	 * When a valid flag already exists, the hash and fileLength arguments are ignored. Callers
	 * must delete a mismatched temp file first, which both DownloadUtils paths do.
	 */
	public void downloadPart(InputStream in, long start, long length, long fileLength, String hash, DownloadListener listener) throws Exception {
		if (isFlagValid()) {
			// 头文件正确，说明之前下载过该blob
			TempFileFlag flag = getFlag();
			writeStream(flag, in, start, length, fileLength, listener);
		} else {
			TempFileFlag newFlag = new TempFileFlag();
			newFlag.setHash(hash);
			newFlag.setLength(fileLength);
			preallocateTempFile(newFlag);
			writeStream(newFlag, in, start, length, fileLength, listener);
		}
	}

	/**
	 * True only when a flag exists and progress equals length, for example 12,000,000 of
	 * 12,000,000.
	 */
	public boolean isComplete() {
		TempFileFlag flag = getFlag();
		return flag != null && flag.getLength() == flag.getProgress();
	}

	public void deleteTempFile() {
		new File(getTempFilePath()).delete();
	}

}
