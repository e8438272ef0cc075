/*
 * Ciphers a file or stream only in three regions of its plaintext: the start, a middle block (or
 * the block right after the start) and the end. Each region goes through AesEncryptor with
 * defaultKey. A footer is appended after the data, followed by a version-1 trailer holding the
 * footer length. The footer records each region's start offset, plaintext MD5 and a written flag,
 * plus the caller's key bytes. Decryption finds the trailer, reads the footer and recomputes the
 * regions from the plaintext length. It decrypts a region only when the region's current MD5
 * differs from the recorded one.
 */
package com.velrodex.sms.encrypt;

import android.content.Context;
import android.util.Log;

import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.IoUtils;
import com.velrodex.sms.ui.base.AppLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class EncryptUtil {

	private static final int segmentSize = 1024*1024;
	private static final int splitCount = 3;
	
	private static final String logTag = "encrypt_util";
	private static final String defaultKey = "REPLACE_WITH_ENCRYPTION_KEY";
	/**
	 * Used only by encryptString and decryptString; region work builds a fresh AesEncryptor each
	 * time.
	 */
	private AesEncryptor cipher;
	private static EncryptUtil ins = null;
	
	private EncryptUtil() {
		cipher = new AesEncryptor(defaultKey);
	}
	
	public static EncryptUtil getInstance() {
		if (ins == null)
			ins = new EncryptUtil();

		return ins;
	}
	
	/**
	 * With a trailer, the regions are decrypted into memory without writing to the file, and the
	 * returned stream serves them instead of the ciphertext, up to the plaintext length. Without a
	 * trailer, the file is opened as is.
	 */
	public FileInputStream openDecryptingStream(File file) throws IOException {
		PeekInputStream bun = new PeekInputStream(new FileInputStream(file));
		if (EncryptDataUtil.hasTrailerInStream(bun)) {
			FileInputStream stream = new SegmentedFileInputStream(file,
					readSegments(file),
					EncryptDataUtil.getPlainLengthOfStream(bun));
			bun.close();
			return stream;
		} else {
			return new FileInputStream(file);
		}
	}
	
	public static String passThrough(String input) {
		return input;
	}

	public static ByteBufferInputStream openBufferStream(ByteBuffer buffer) {
		return EncryptDataUtil.newBufferStream(buffer);
	}

	public static boolean isEncryptedStream(InputStream stream) {
		return EncryptDataUtil.hasTrailerInStream(stream);
	}

	public static boolean isEncryptedBuffer(ByteBuffer buffer) {
		return EncryptDataUtil.hasTrailerInBuffer(buffer);
	}

	public static boolean isEncryptedData(byte[] data) {
		return EncryptDataUtil.hasTrailerInBytes(data);
	}

	public static void closeQuietly(Closeable... closeables) {
		EncryptDataUtil.closeQuietly(closeables);
	}

	/**
	 * Returns a 32-character lowercase hex MD5, or null when data is null or MD5 is unavailable.
	 */
	public static String md5Hex(byte[] data) {
		String result = null;
		if (data != null) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(data);
				if (digest != null) {
					result = bytesToHex(digest);
				}
			} catch (NoSuchAlgorithmException e) {
				AppLog.logMessage("", e.toString());
			}
		}

		return result;
	}
	
	/**
	 * Encodes as UTF-8, encrypts with the shared cipher and returns lowercase hex; any failure
	 * returns null instead of throwing.
	 */
	public String encryptString(String src) {
		String dest = null;
		try {
			byte[] data = src.getBytes("utf-8");
			byte[] encrypted = cipher.encrypt(data);
			dest = bytesToHex(encrypted);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}
	
	/**
	 * Reverses encryptString: hex to bytes, decrypt, then decode as UTF-8. Any failure, including
	 * malformed hex, returns null.
	 */
	public String decryptString(String src) {
		String dest = null;
		try {
			byte[] data = hexToBytes(src);
			byte[] decrypted = cipher.decrypt(data);
			dest = new String(decrypted, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	/**
	 * Needs a stream marked at the start of the data: reset returns there, skip moves to the
	 * region and read fills the region's data array. With no record, or with a hash that still
	 * matches the recorded plaintext MD5, the bytes are already plaintext and are returned
	 * unchanged.
	 */
	private  byte[] decryptSegmentStream(InputStream stream,
			Segment seg, String key,boolean flush,List<ConfigEntry> records) throws Exception {
		long offset = seg.start;
		
		byte[] data = seg.data;
		stream.reset();
		stream.skip(offset);
		stream.read(data);
		
		ConfigEntry entry = findRecord(seg, records);
		
		if (entry != null) {
			String md5 = md5Hex(data);
			if (!entry.getHash().equals(md5)) {
				byte[] decryptedData = new AesEncryptor(key).decryptBytes(data, false);
				
				return decryptedData;
			}
		}
		
		return data;	
	}
	
	/**
	 * With flush set, successfully decrypted bytes are written back over the region, so the file
	 * itself holds plaintext there.
	 */
	private  byte[] decryptSegmentFile(RandomAccessFile file,
			Segment seg, String key,boolean flush,List<ConfigEntry> records) throws Exception {
		long offset = seg.start;
		
		byte[] data = seg.data;

		file.seek(offset);
		file.read(data);
		
		ConfigEntry entry = findRecord(seg, records);
		
		if (entry != null) {
			String md5 = md5Hex(data);
			if (!entry.getHash().equals(md5)) {
				byte[] decryptedData = new AesEncryptor(key).decryptBytes(data, false);
				if (decryptedData != null && flush) {
					file.seek(offset);
					file.write(decryptedData);
				}
				return decryptedData;
			}
		}
		
		return data;
	}

	private  void encryptSegmentFile(
RandomAccessFile file, Segment seg,
			String key, List<ConfigEntry> records,byte[] keyHex) throws Exception {
		
		byte[] oriData = null;
		//! read origin data
		long offset = seg.start;
		byte[] data = seg.data;
		try {
			file.seek(offset);
			file.read(data);
			oriData = data;
		} catch (Exception e) {
			file.write(oriData);
			throw e;
		}
		
		try {
			//! encrypt
			ConfigEntry entry = findRecord(seg, records);
			
			// First visit: the plaintext MD5 is recorded with written false, and the footer is
			// saved before the region is overwritten. This way the file always carries the hash
			// needed to tell plaintext from ciphertext later.
			if (entry == null) {
				String md5 = md5Hex(data);
				entry = new ConfigEntry(md5, false, offset);
				records.add(entry);
				writeFooter(file, records,keyHex);
				byte[] encryptedData = new AesEncryptor(key).encryptBytes(data, false);
				if (encryptedData != null) {
					file.seek(offset);
					file.write(encryptedData);
				}
				entry.setWritten(encryptedData == null ? false : true);
			} else if (!entry.isWritten()) {
				String md5 = md5Hex(data);
				if (entry.getHash().equals(md5)) {
						entry.setWritten(false);
						writeFooter(file, records,keyHex);						
						byte[] encryptedData = new AesEncryptor(key).encryptBytes(data, false);
						if (encryptedData != null) {
							file.seek(offset);
							file.write(encryptedData);
						}
						entry.setWritten(encryptedData == null ? false : true);
				} else {
						entry.setWritten(true);				
				}		
			}
	
			// Saves the final written flag; writeFooter replaces the previous footer rather than
			// adding a second one.
			writeFooter(file, records,keyHex);
			
		} catch (Exception e) {
			file.write(oriData);
			throw e;
		}
	}

	/**
	 * Applies the same record rules as encryptSegmentFile but writes nothing. It returns the
	 * encrypted bytes, or the unchanged bytes, for the caller to use, and resets the stream to its
	 * mark on every exit.
	 */
	private byte[]  encryptSegmentStream(InputStream stream,
			Segment seg, String key,List<ConfigEntry> records,byte[] keyHex) throws Exception {
		
		try {
			//! read origin data
			long offset = seg.start;
			byte[] data = seg.data;
			
			stream.reset();
			stream.skip(seg.start);
			stream.read(data);
	
			//! encrypt
			ConfigEntry entry = findRecord(seg, records);
			
			if (entry == null) {
				String md5 = md5Hex(data);
				entry = new ConfigEntry(md5, false, offset);
				records.add(entry);
				
				byte[] encryptedData = new AesEncryptor(key).encryptBytes(data, false);
				entry.setWritten(encryptedData == null ? false : true);
				return encryptedData;
			} else if (!entry.isWritten()) {
				String md5 = md5Hex(data);
				if (entry.getHash().equals(md5)) {		
						entry.setWritten(false);
						byte[] encryptedData = new AesEncryptor(key).encryptBytes(data, false);
						entry.setWritten(encryptedData == null ? false : true);
						return encryptedData;
				} else {
						entry.setWritten(true);				
				}		
			}			
	
			return data;
		} catch (Exception e) {
			throw e;

		} finally {
			stream.reset();
		}
		
		
	}
	
	/**
	 * The layout is data, then footer, then trailer, so the footer starts at the length minus the
	 * trailer and footer lengths. For example, a 1100-byte file with an 8-byte trailer recording
	 * 92 footer bytes has its footer at 1000. Version 0 holds a bare entry list and version 1 a
	 * serialized SegmentIndex. Any other version, or any error, returns null.
	 */
	public SegmentIndex readFooterFromFile(RandomAccessFile file, int minVersion) {
		int ver = minVersion;
		SegmentIndex result = null;
		if (ver >= 0) {
			try {
				long offset = file.length() - EncryptConfig.trailerLength(ver);
				int dataLengthInFile = EncryptDataUtil.readTrailerValueFromFile(file, ver);
				offset -= dataLengthInFile;
				file.seek(offset);
				byte[] footer = new byte[dataLengthInFile];
				
				file.read(footer);
				
				if (ver == 0) {
					List<ConfigEntry> entrys = EncryptConfig.parseEntries(footer);
					result = new SegmentIndex();
					result.setEntries(entrys);
					
				} else if (ver == 1) {
					result = SegmentIndex.deserialize(footer);
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
			
		return result;
	}

	 
	public SegmentIndex readFooterFromStream(InputStream stream, int minVersion) {
		int ver = minVersion;
		SegmentIndex result = null;
		if (ver >= 0) {
			try {
				int dataLengthInStream = EncryptDataUtil.readTrailerValue(stream, ver);
				// The footer offset comes from available(); the stream is then reset to its mark
				// and skipped forward to it.
				long pos = stream.available() - EncryptConfig.trailerLength(ver) - dataLengthInStream;
				stream.reset();
				stream.skip(pos);
				byte[] footer = new byte[dataLengthInStream];
				stream.read(footer);
				
				if (ver == 0) {
					List<ConfigEntry> entrys = EncryptConfig.parseEntries(footer);
					result = new SegmentIndex();
					result.setEntries(entrys);
					
				} else if (ver == 1) {
					result = SegmentIndex.deserialize(footer);
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		
		return result;
	}
	
	/**
	 * Each character pair becomes one byte, so "ff" gives -1 and "0a" gives 10. Null or blank
	 * input gives an empty array, an odd final character is dropped, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(String hexStr) {
		if (hexStr == null || hexStr.trim().equals("")) {
		    return new byte[0];
		}
		
		byte[] bytes = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
		    String subStr = hexStr.substring(i * 2, i * 2 + 2);
		    bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}
		
		return bytes;
	}

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Unsigned shift and masking split each byte into two nibbles, so -1 becomes "ff". The output
	 * is always twice the input length.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] buf = new char[2 * bytes.length];
		for (int i = 0, j = 0, k; i < bytes.length; i++) {
			k = bytes[i];
			buf[j++] = hexDigits[(k >>> 4) & 0x0F];
			buf[j++] = hexDigits[k & 0x0F];
		}

		return new String(buf);
	}

	/**
	 * Plaintexts up to 3145728 bytes (3 MiB) get quarter-length regions; larger ones get 1 MiB
	 * regions.
	 */
	private List<Segment> splitSegments(long fileLen) {
		List<Segment> segments = null;

		//! avoid duplicated segment
		if (fileLen <= (segmentSize*splitCount)) {
			segments = splitSegmentsQuarter(fileLen);
		} else {
			segments = splitSegmentsBy(fileLen, segmentSize);
		}

		return segments;
	}

	/**
	 * Ends are inclusive. Example: fileLen 1000 and segLen 250 give midStart 500 and lastSegStart
	 * 750. Since 500 + 250 is not below 750, the regions are 0..249, 250..499 and 750..999. A 10
	 * MiB file with 1 MiB regions gets its middle one at 5242880.
	 */
	private List<Segment> splitSegmentsBy(long fileLen, long segLen) {
		List<Segment> segments = new ArrayList<Segment>();

		long secLen = segLen;
		long midStart = fileLen / 2;
		long lastSegStart = fileLen - secLen;

		segments.add(new Segment(0, secLen - 1));

		//! avoid duplicated segment
		if ((midStart + secLen) < lastSegStart) {
			segments.add(new Segment(midStart, midStart + secLen - 1));
		} else {
			segments.add(new Segment(secLen, secLen + segLen - 1));
		}

		segments.add(new Segment(lastSegStart, fileLen - 1));

		return segments;
	}
	
	private List<Segment> splitSegmentsQuarter(long fileLen) {
		long segLen = fileLen / 4;
		
		return splitSegmentsBy(fileLen, segLen);
	}

	public File encryptStreamToFile(InputStream stream,File out,byte[] key) {
		
		AppendedInputStream streamEnc = encryptToStream(stream, key);
		
		if( FileUtils.saveStreamToFile(out, streamEnc, false)){
			
			return out;
		}else {
			return null;
		}
		

	}
	

	public AppendedInputStream encryptToStream(InputStream stream,byte[] key) {
		try {
			return encryptStream(stream,key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	private AppendedInputStream encryptStream(InputStream stream,byte[] key) throws Exception {
		try {
			long fileLen = EncryptDataUtil.getPlainLengthOfStream(stream);		
			Log.d(logTag, "encrypt begin filelength=" + fileLen);

			byte[] bytesEnd = null;
			List<ConfigEntry> configEntrys = new ArrayList<ConfigEntry>();
			List<Segment> segments = splitSegments(fileLen);
			
			for (Segment seg : segments) {
				// Regions are ciphered with defaultKey, not the caller's key, which goes into the
				// footer.
				seg.data = encryptSegmentStream(stream, seg, defaultKey, configEntrys, key);
			}
			
			SegmentIndex segmentIndex = new SegmentIndex();
			
			
			segmentIndex.setEntries(configEntrys);
			segmentIndex.setKey(key);
			
			
			bytesEnd= buildFooterBytes(segmentIndex);
			
			
			// The source stream, the regions now holding replacement bytes and the footer bytes
			// are handed to AppendedInputStream.
			return new AppendedInputStream(stream, segments, bytesEnd);

		} catch (Exception e) {
			throw e;
		} 
		finally {
			Log.d(logTag, "encrypt end");
		}

	}



	/**
	 * Puts the serialized index first and the trailer encoding its length last, so a reader can
	 * find the footer from the end. Returns null if serialization returns null.
	 */
	private byte[] buildFooterBytes( SegmentIndex segmentIndex) throws UnsupportedEncodingException {
		byte[] keyLenBytes = null;
		byte[] bytesEnd= null;
		keyLenBytes = SegmentIndex.serialize(segmentIndex);
				

		if(keyLenBytes != null){
			// the footer is always written in the version 1 format
			byte[] lenBytes  = EncryptConfig.buildTrailer(keyLenBytes.length, 1);
			bytesEnd =new byte[keyLenBytes.length+lenBytes.length];
			System.arraycopy(keyLenBytes, 0, bytesEnd, 0, keyLenBytes.length);
			System.arraycopy(lenBytes, 0, bytesEnd, keyLenBytes.length, lenBytes.length);
		}
		
		return bytesEnd;
	}
	
	/**
	 * Writes at the end of the current data. On a file without a trailer that is its full length;
	 * otherwise it is the start of the old footer, which gets overwritten. Truncating to the file
	 * pointer drops the leftover tail of a longer old footer. Returns the bytes written, or 0.
	 */
	private long writeFooter(RandomAccessFile file, List<ConfigEntry> entries,byte[] key) 
														throws IOException {
		long len = 0 ;
		int ver = EncryptDataUtil.findTrailerIndexInFile(file);
		SegmentIndex segmentIndex = new SegmentIndex();	
		
		segmentIndex.setEntries(entries);
		segmentIndex.setKey(key);
		
		byte[] keyLenBytes = null;
		keyLenBytes = SegmentIndex.serialize(segmentIndex);
		

		
		if(keyLenBytes != null){
			// the footer is always written in the version 1 format
			byte[] lenBytes  = EncryptConfig.buildTrailer(keyLenBytes.length, 1);
			byte[] bytesEnd =new byte[keyLenBytes.length+lenBytes.length];
			System.arraycopy(keyLenBytes, 0, bytesEnd, 0, keyLenBytes.length);
			System.arraycopy(lenBytes, 0, bytesEnd, keyLenBytes.length, lenBytes.length);
			file.seek(dataLength(file, ver));
			file.write(bytesEnd);
			file.setLength(file.getFilePointer());
			len = bytesEnd.length;
		}
		
				
		return len;
	}
	
	public List<Segment> readSegments(InputStream stream) {
		try {
			return parseSegments(stream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				stream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public List<Segment> readSegments(File path) {
		
		try {
			return decryptFileSegments(path.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	/**
	 * Decrypts only the first region; the other regions come back as split. If no footer can be
	 * read, the exception leaves the result null.
	 */
	public List<Segment>   readFirstSegment(InputStream stream) {
		
		long filelen = 0;
		List<Segment> segments = null;
		
		try {
			
			filelen = stream.available();
			Log.d(logTag, "decrypt begin filelength=" + filelen);
			byte[] bytesend =null;

			filelen = EncryptDataUtil.getPlainLengthOfStream(stream);
			
			int ver =EncryptDataUtil.findTrailerIndex(stream);
		
			
			SegmentIndex segmentIndex = readFooterFromStream(stream, ver);
			List<ConfigEntry> entries = segmentIndex.getEntries();
			segments = splitSegments(filelen);
			Segment seg =segments.get(0);
       
			 bytesend = decryptSegmentStream(stream, seg, defaultKey,false, entries);
				
			seg.data = bytesend;
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				stream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	  
		Log.d(logTag, "decrypt end filelength=" + filelen);

		return segments;
  
	
	}
	public byte[] decryptStream(InputStream stream)
	{
		try {
			
			return new AesEncryptor(defaultKey).decryptStream(stream);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;

	}
	public List<Segment> parseSegments(InputStream stream)
	{

		long filelen = 0;
		List<Segment> segments = null;
		
		try {
			
			// This first value only feeds the log; the regions use the plaintext length from
			// EncryptDataUtil.
			filelen = stream.available();
			Log.d(logTag, "decrypt begin filelength=" + filelen);

			filelen = EncryptDataUtil.getPlainLengthOfStream(stream);
			
			int ver =EncryptDataUtil.findTrailerIndex(stream);
		
			
			SegmentIndex segmentIndex = readFooterFromStream(stream, ver);
			List<ConfigEntry> entries = segmentIndex.getEntries();
			segments = splitSegments(filelen);
        
			for (Segment seg : segments) {
				seg.data = decryptSegmentStream(stream, seg, defaultKey,false, entries);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				stream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	  
		Log.d(logTag, "decrypt end filelength=" + filelen);

		return segments;
  
	
	}
	/**
	 * Opens read-write but passes flush false, so nothing is written. Without a footer the record
	 * list is empty and every region is returned as read.
	 */
	private List<Segment> decryptFileSegments(String filePath) throws Exception {

		File file = new File(filePath);

		RandomAccessFile rFile = new RandomAccessFile(file, "rwd");
		Log.d(logTag, "decrypt begin filelength=" + file.length());
		List<Segment> segments = null;
		try {

			int ver = EncryptDataUtil.findTrailerIndexInFile(rFile);

			//! read footer
			long dataLength = dataLength(rFile, ver);
			SegmentIndex segmentIndex = readFooterFromFile(rFile, ver);
			List<ConfigEntry> records = new ArrayList<ConfigEntry>();
			if (segmentIndex != null) {
				records = segmentIndex.getEntries();
			}
      
			 segments = splitSegments(dataLength);
			for (Segment seg : segments) {
				seg.data = decryptSegmentFile(rFile, seg, defaultKey,false, records);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			rFile.close();
		}
		
		Log.d(logTag, "decrypt end filelength=" + file.length());

		return segments;
	}

	public boolean decryptFile(Context context,String filePath, File dstFile) throws Exception {
		
		File file = new File(filePath);
		boolean result = false;

		RandomAccessFile rFile = new RandomAccessFile(file, "rwd");
		Log.d(logTag, "decrypt begin filelength=" + file.length());
		try {

			int ver = EncryptDataUtil.findTrailerIndexInFile(rFile);

			//! read footer
			long dataLength = dataLength(rFile, ver);
		
			List<Segment> segments = splitSegments(dataLength);
			List<ConfigEntry> records = readFooterFromFile(rFile, ver).getEntries();
			for (Segment seg : segments) {
				seg.data = decryptSegmentFile(rFile, seg, defaultKey,true, records);
			}
			// Runs only after every region has been written back: cutting off the footer and
			// trailer leaves plaintext alone, and only then is the file renamed, or moved with
			// FileHelper.moveFile as a fallback.
			rFile.setLength(dataLength);
			
			result = file.renameTo(dstFile);
			if (!result) {
				result = FileHelper.moveFile(context, file, dstFile);
				if (!result) {
					throw new Exception("decrypt fail, because that movefile fail destpath=" + dstFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			//! a exception if file is not encrypted
			//   so just ignore
			e.printStackTrace();
		} finally {
			rFile.close();
		}
		
		Log.d(logTag, "decrypt end filelength=" + file.length());

		return result;
	}

	public boolean encryptFileQuietly(Context context,File file, File dstFile,byte[] key) {
	
		
		boolean result = false;
		try {
			result = encryptFileInPlace(context,file, dstFile,key);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			IoUtils.closeQuietly(null);
		}
		return result;
		
	}

	/**
	 * Encrypts each region in place, rewriting the footer after each step, then renames the file
	 * or moves it with FileHelper; a failed move throws.
	 */
	private boolean encryptFileInPlace(Context context,File file, File dstFile,byte[] key) throws Exception {
		boolean result = false;
		
		RandomAccessFile rFile = new RandomAccessFile(file, "rwd");
		long filelen = file.length();
		Log.d(logTag, "encrypt begin filelength=" + filelen);
		try {

			long fileLen = dataLength(rFile, -1);
		
			
			List<ConfigEntry> configEntrys = new ArrayList<ConfigEntry>();
			List<Segment> segments = splitSegments(fileLen);
			for (Segment seg : segments) {
				encryptSegmentFile(rFile, seg, defaultKey, configEntrys,key);
			}
		
			result = file.renameTo(dstFile);
			if (!result) {
				result = FileHelper.moveFile(context, file, dstFile);
				if (!result) {
					throw new Exception("encrypt fail, because that movefile fail destpath=" + dstFile.getAbsolutePath());
				}
			}
			
			result = true;

		} catch (Exception e) {
			throw e;
		} finally {
			
			rFile.close();
			Log.d(logTag, "encrypt end filelength=" + file.length());

		}

		return result;
	}

	/**
	 * Example: 1100 bytes with a 92-byte footer and an 8-byte trailer give 1000; a negative ver
	 * gives the whole length.
	 */
	private long dataLength(RandomAccessFile rFile, int ver) throws IOException {
		long dataLength = 0;
		if (ver < 0) {
			dataLength = rFile.length();
		} else {
			dataLength = rFile.length()
					- EncryptDataUtil.readTrailerValueFromFile(rFile, ver) - EncryptConfig.trailerLength(ver);
		}
		return dataLength;
	}


	/**
	 * Records match by exact start offset, so the regions must be recomputed from the same
	 * plaintext length used when encrypting. The first match wins, and a null list returns null.
	 */
	private ConfigEntry findRecord(Segment seg, List<ConfigEntry> records) {
		if (records != null) {
			for (ConfigEntry rec : records) {
				if (rec.getOffset() == seg.start) {
					return rec;
				}
			}
		}
		return null;
	}


	
}
