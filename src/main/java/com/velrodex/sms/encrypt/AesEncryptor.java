/*
 * Encrypts and decrypts byte arrays, streams, byte buffers and files with AES in CFB mode without
 * padding, so the ciphertext is exactly as long as the plaintext. Every path builds a fresh cipher
 * with createCipher and pumps the data through transfer. Encrypting paths then append the trailer
 * from EncryptConfig.buildTrailer(0, 1). Decrypting paths cut that trailer off the end first, so
 * only ciphertext reaches the cipher. The file methods read the file set through setFile and write
 * to the destination they are given.
 */
package com.velrodex.sms.encrypt;

import android.util.Log;

import com.velrodex.sms.common2.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
	private final static String TAG = "HcEncrypt";

	public static final String CHARSET_NAME = EncryptConfig.CHARSET_NAME;
	/**
	 * 512 KiB (524288 bytes) per read in transfer; a larger input is simply fed through the cipher
	 * in several chunks.
	 */
	private static final int BUFFER_SIZE = 1024 * 512;
	/**
	 * 加密/解密算法名称.
	 */

	private static final String TRANSFORMATION = "AES/CFB/NoPadding";
	/**
	 * 默认密钥.
	 */
	private static final String DEFAULT_KEY = "0123456789012345";
	private static byte[] cachedBytes;

	/**
	 * Read by createCipher on every call, so a setKey takes effect on the next operation; the
	 * public methods return false or null when it is null.
	 */
	private String key = DEFAULT_KEY;
	/**
	 * Source file for encryptToFile and decryptToFile; those return false when it is null or does
	 * not exist.
	 */
	private File file;

	/**
	 * 有参构造函数. 传入的密钥不会被使用, 始终使用默认密钥.
	 * 
	 * @param key
	 *        密钥(未使用)
	 */
	public AesEncryptor(String key) {
	}

	/**
	 * 有参构造函数. 传入的密钥不会被使用, 始终使用默认密钥.
	 * 
	 * @param file
	 *        要处理的文件
	 * @param key
	 *        密钥(未使用)
	 */
	public AesEncryptor(File file, String key) {
		this.setFile(file);
	}

	/**
	 * Each close failure is printed and the loop goes on, so one failing stream never stops the
	 * later ones from being closed.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (int i = 0; i < closeables.length; i++) {
			Closeable closeable = closeables[i];

			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Puts the trailer (value field 0 plus the bytes of the given marker) after the ciphertext, so
	 * a 10-byte input grows by exactly trailerLength(marker).
	 */
	private byte[] appendTrailer(byte[] in, int marker) throws UnsupportedEncodingException {
		byte[] trailer = EncryptConfig.buildTrailer(0, marker);
		byte[] result = new byte[trailer.length + in.length];
		System.arraycopy(in, 0, result, 0, in.length);
		System.arraycopy(trailer, 0, result, in.length, trailer.length);

		return result;


	}

	/**
	 * update may hold bytes back and return null, so the null checks skip empty writes and doFinal
	 * emits whatever is left. Neither stream is closed here; the callers own them.
	 */
	private void transfer(Cipher cipher, InputStream is, OutputStream out) throws IOException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] buffer = new byte[BUFFER_SIZE];

		int read = -1;
		while ((read = is.read(buffer)) != -1) {

			byte[] updateBytes = cipher.update(buffer, 0, read);

			if (updateBytes != null) {
				out.write(updateBytes);
			}
		}
		byte[] finalBytes = cipher.doFinal();

		if (finalBytes != null) {
			out.write(finalBytes);
		}
	}

	/**
	 * A new Cipher is built per call because a Cipher keeps state between update and doFinal. The
	 * UTF-8 key bytes serve as both key and IV, and an AES CFB IV must be 16 bytes, so the key
	 * must encode to exactly 16 bytes or init throws.
	 */
	private Cipher createCipher(boolean isDecrypt) throws Exception {
		byte[] keyBytes = key.getBytes(CHARSET_NAME);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// CFB needs an IV; the key bytes are used as the IV
		cipher.init(isDecrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new IvParameterSpec(keyBytes));
		return cipher;
	}

	/**
	 * 获取file的值.
	 * 
	 * @return File
	 */
	private File getFile() {
		return this.file;
	}

	/**
	 * Returns the input array itself when no marker is found. Otherwise it drops
	 * trailerLength(index) bytes: for marker 1 that is the 4-byte value field plus the marker
	 * bytes.
	 */
	private byte[] stripTrailer(byte[] in) throws UnsupportedEncodingException {
		byte[] result = in;

		int trailerIndex = EncryptDataUtil.findTrailerIndexInBytes(in);

		if (trailerIndex >= 0) {
			int trailerLength = EncryptConfig.trailerLength(trailerIndex);
			int newLength = in.length - trailerLength;
			result = new byte[newLength];

			System.arraycopy(in, 0, result, 0, newLength);
		}

		return result;
	}


	/**
	 * Maps the source file read-only up to its size minus the marker-1 trailer length and decrypts
	 * only that range into out. A file shorter than the trailer makes map throw.
	 */
	public boolean decryptToFile(File out) throws Exception {
		Log.d(TAG, "decrypt begin");

		if (this.file != null && this.file.exists() && key != null) {
			Cipher cipher = createCipher(true);
			FileInputStream fis = new FileInputStream(this.file);
			int decrypLength = EncryptConfig.buildTrailer(0, 1).length;
			InputStream limited = EncryptDataUtil.newBufferStream(fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
					fis.getChannel().size() - decrypLength));
			OutputStream fout = new FileOutputStream(out);

			try {
				transfer(cipher, limited, fout);

				fout.flush();
			} finally {
				// Runs even when transfer throws, so both files are always closed before the
				// exception leaves.
				closeQuietly(fis, fout);
				Log.d(TAG, "decrypt end");
			}

			return true;
		}

		return false;
	}



	/**
	 * Reads the whole stream, keeps all but the last trailer-length bytes and decrypts those. The
	 * input stream is closed here.
	 */
	public byte[] decryptStream(InputStream in) throws Exception {
		Log.d(TAG, "decrypt begin");
		byte[] result = null;

		if (in != null && key != null) {
			int decrypLength = EncryptConfig.buildTrailer(0, 1).length;
			// available() must report the full remaining length, as it does for a
			// ByteArrayInputStream; a negative result makes the ByteArrayOutputStream constructor
			// throw.
			int deplen = in.available() - decrypLength;
			ByteArrayOutputStream bytearrayOutputStream = new ByteArrayOutputStream(deplen);
			FileUtils.copy(bytearrayOutputStream, in);
			byte[] buf = new byte[deplen];
			System.arraycopy(bytearrayOutputStream.toByteArray(), 0, buf, 0, deplen);
			bytearrayOutputStream.close();
			in.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			Cipher cipher = createCipher(true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				transfer(cipher, bais, baos);
				baos.flush();
				result = baos.toByteArray();
			} finally {
				closeQuietly(bais, baos);
				Log.d(TAG, "decrypt end");
			}
		}

		return result;
	}

	/**
	 * Works on the caller's buffer in place. Its position ends at 0 and its limit is left at the
	 * length without the trailer.
	 */
	public byte[] decryptBuffer(ByteBuffer in) throws Exception {
		Log.d(TAG, "decrypt begin");
		byte[] result = null;

		if (in != null && key != null) {
			// With position 0 and the mark set there, remaining() below equals the buffer's limit.
			in.position(0);
			in.mark();
			in.reset();
			int decrypLength = EncryptConfig.buildTrailer(0, 1).length;
			int deplen = in.remaining() - decrypLength;
			Cipher cipher = createCipher(true);
			in.position(0);
			in.mark();
			in.reset();
			// Lowering the limit makes the stream end just before the trailer, so the trailer
			// bytes never reach the cipher.
			in.limit(deplen);
			InputStream bais = EncryptDataUtil.newBufferStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				transfer(cipher, bais, baos);
				baos.flush();
				result = baos.toByteArray();
			} finally {
				closeQuietly(bais, baos);
				Log.d(TAG, "decrypt end");
			}
		}

		return result;
	}


	public byte[] decrypt(byte[] in) {
		return decryptBytes(in, true);
	}

	/**
	 * With isSecures true, a trailer is removed only if one of the markers is found at the end;
	 * with false the whole array is ciphertext. Any exception, including one from a null input, is
	 * printed and null is returned.
	 */
	public byte[] decryptBytes(byte[] in, boolean isSecures) {
		byte[] result = null;

		try {
			byte[] cryptBytes = in;
			if (isSecures) {
				cryptBytes = stripTrailer(in);
			}

			Cipher cipher = createCipher(true);
			InputStream bais = new ByteArrayInputStream(cryptBytes);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			transfer(cipher, bais, baos);
			result = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}


	public boolean encryptToFile(File out) throws Exception {
		if (this.file != null && this.file.exists() && key != null) {

			FileInputStream bais = new FileInputStream(this.file);
			Cipher cipher = createCipher(false);
			FileOutputStream baos = new FileOutputStream(out);

			try {
				transfer(cipher, bais, baos);

				// The trailer is written after all the ciphertext, which is the layout the
				// decrypting methods expect.
				baos.flush();
				baos.write(EncryptConfig.buildTrailer(0, 1));
			} finally {
				closeQuietly(bais, baos);
			}

		} else {
			return false;
		}

		return true;

	}

	/**
	 * The caller's stream is closed in the finally block whether or not the encryption succeeds.
	 */
	public byte[] encryptStream(InputStream in) throws Exception {
		Log.d(TAG, "encrypt begin");
		byte[] result = null;

		if (key != null && in != null) {
			Cipher cipher = createCipher(false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				transfer(cipher, in, baos);

				baos.flush();
				baos.write(EncryptConfig.buildTrailer(0, 1));

				result = baos.toByteArray();
			} finally {
				closeQuietly(in, baos);
				Log.d(TAG, "encrypt end");
			}
		}

		return result;
	}

	public byte[] encrypt(byte[] in) {
		return encryptBytes(in, true);
	}

	/**
	 * With isSecures true the marker-1 trailer is appended. Failures are printed and yield null,
	 * not an exception.
	 */
	public byte[] encryptBytes(byte[] in, boolean isSecures) {
		byte[] result = null;
		try {

			Cipher cipher = createCipher(false);
			ByteArrayInputStream bais = new ByteArrayInputStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			transfer(cipher, bais, baos);
			result = baos.toByteArray();

			if (isSecures) {
				result = appendTrailer(result, 1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}



	String getKey() {
		return key;
	}


	void setFile(File file) {
		this.file = file;
	}
	/**
	 * createCipher later needs this key to encode to 16 bytes in UTF-8.
	 */
	void setKey(String key) {
		this.key = key;
	}

}
