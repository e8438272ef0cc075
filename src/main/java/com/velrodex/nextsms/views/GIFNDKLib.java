/*
 * Gives Java access to a native library loaded lazily. getInstance loads "mms2gif" on first use
 * and keeps a single instance. Every public method forwards its arguments unchanged to a matching
 * native method.
 */
package com.velrodex.nextsms.views;

public class GIFNDKLib {

	private static GIFNDKLib instance;

	public static GIFNDKLib getInstance(){
		if(instance == null){
			// The library is loaded before the instance exists, so native methods can be resolved
			// by the first wrapper call. If loading throws, instance stays null and the next call
			// tries again.
			System.loadLibrary("mms2gif");
			instance = new GIFNDKLib();
		}
		return instance;
	}

	/**
	 * The native methods are public too, so callers can bypass these wrappers.
	 */
	public void decodeImage(Object bitmap, int frame, int w, int h, int ar, int ab){
		decodeImageData(bitmap, frame, w, h, ar, ab);
	}
	public native void decodeImageData(Object bitmap, int frame, int w, int h, int ar, int ab);
	public byte[] encodeImage(int width, int height, byte[] pixels, int colorType, int compressionQuality){
		return encode(width, height, pixels, colorType, compressionQuality);
	}
	public native byte[] encode(int width, int height, byte[] pixels, int colorType, int compressionQuality);

	public byte[] processData(byte[] data, int offset, int len){
		return process(data, offset, len);
	}
	public native byte[] process(byte[] data, int offset, int len);

	public int mapValue(int a, int b, int c) {
		return map(a, b, c);
	}
	public native int map(int a, int b, int c);

	public int[] convertPixels(Object bitmap, int[] pixelsArray, int duration, int width, int height) {
		return proPixels(bitmap,  pixelsArray,  duration,  width,  height);
	}
	public native int[] proPixels(Object bitmap, int[] pixelsArray, int duration, int width, int height);
}
