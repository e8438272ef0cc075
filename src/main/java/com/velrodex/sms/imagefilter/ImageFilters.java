/*
 * Applies one of thirteen pixel effects to an Android Bitmap; each effect method reads the source
 * and returns a newly created bitmap of the same size. applyFilter maps an integer type code to
 * the matching method. Most effects copy the pixels into an int array with getPixels, transform
 * each packed ARGB value, and write the result back with setPixels or setPixel. grayscale, the
 * colour stage of oldPhoto and the last stage of emboss instead draw through a ColorMatrix filter
 * on a Canvas. Every output except binarize's is RGB_565. mosaic stores the image size and pixel
 * buffer in static fields that averageBlock then reads, so averageBlock only works after mosaic
 * has filled them for the same bitmap.
 */
package com.velrodex.sms.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.velrodex.sms.ui.base.AppLog;

import java.util.Random;

public class ImageFilters {
	/**
	 * Type codes accepted by applyFilter; 0 and any value outside 1 to 13 return the source bitmap
	 * object itself.
	 */
	public static final int FILTER_GRAYSCALE = 1;
    public static final int FILTER_EMBOSS = 2;
    public static final int FILTER_BLUR = 3;
    public static final int FILTER_SCATTER = 4;
    public static final int FILTER_SKETCH = 5;
    public static final int FILTER_MOSAIC = 6;
    public static final int FILTER_CHANNEL_SPLIT = 7;
    public static final int FILTER_INVERT = 8;
    public static final int FILTER_BINARIZE = 9;
    public static final int FILTER_SEPIA = 10;
    public static final int FILTER_SHARPEN = 11;
    public static final int FILTER_VIGNETTE = 12;
    public static final int FILTER_OLD_PHOTO = 13;
	/**
	 * Edge length in pixels of each mosaic block; it is static, so one value serves every call.
	 */
	private static int mosaicSize = 16; // 马赛克大小，可根据需要调整
	/**
	 * Set by mosaic for the bitmap being processed and read by averageBlock to index pixelBuffer
	 * row by row.
	 */
	private static int imageWidth, imageHeight;
	/**
	 * Opaque row-major copy of the mosaic source pixels, filled by mosaic before any averageBlock
	 * call.
	 */
	private static int[] pixelBuffer;

	// 反色处理
	public static Bitmap invert(Bitmap bitmap) {
		// 获取原图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// 创建和原图宽高一样的位图
		Bitmap newbit = Bitmap.createBitmap(width, height, Config.RGB_565);

		// 记录原图信息的数组 new int[]数组大小为原图的像素数目
		int[] oldpx = new int[width * height];

		// 将原图中的像素信息存到数组中
		bitmap.getPixels(oldpx, 0, width, 0, 0, width, height);
		// 循环遍历数组，对每个像素处理
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The first pass only forces alpha to 0xFF and keeps each colour; the row-major
				// index matches the width stride passed to getPixels.
				int px = y * width + x;
				// 获取原图像素数组中的值
				int color = oldpx[px];
				// 使用移位操作将其三个通道分别取出来
				int red = (color & 0x00FF0000) >> 16;
				int green = (color & 0x0000FF00) >> 8;
				int blue = (color & 0x000000FF);
				// 重新组合为不透明的颜色值
				oldpx[px] = blue | ((red << 16) | 0xFF000000 | (green << 8));
			}
		}
		// 改变像素信息
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// The second pass walks column by column over the same row-major array; each
				// channel becomes 255 minus itself, and subtracting 16777216 sets alpha to 0xFF,
				// e.g. opaque red 0xFFFF0000 gives 0 - 16777216 + (255 << 8) + 255 = 0xFF00FFFF,
				// cyan.
				int pos = y * width + x;
				// 取出像素色素并赋值于新的位图中
				int ox = oldpx[pos];
				// 对三个通道分别取反，alpha 设为 0xFF
				ox = (255 - ((ox & 0x00FF0000) >>> 16) << 16) - 16777216
						+ (255 - ((ox & 0x0000FF00) >>> 8) << 8)
						+ (255 - (ox & 0x000000FF));
				// 将转换之后的颜色值设置到新的位图中
				oldpx[pos] = ox;
				// Each pixel is stored with setPixel into the RGB_565 bitmap, which keeps only 5
				// or 6 bits per channel.
				newbit.setPixel(x, y, ox);
			}
		}

		return newbit;

	}

	/**
	 * 对bitmap进行滤镜处理
	 *
	 * @param source: 需要处理的图片
	 * @param type:   滤镜类型 (1~13)
	 * @return 处理后的新图片
	 */
	public static Bitmap applyFilter(Bitmap source, int type) {
		// Type 0 and unmatched codes return the very bitmap passed in, not a new one.
		if (type == 0) {
			return source;
		}
		if (type == FILTER_GRAYSCALE) {
			return grayscale(source);
		} else if (type == FILTER_EMBOSS) {
			return emboss(source);
		} else if (type == FILTER_BLUR) {
			return blur(source);
		} else if (type == FILTER_SCATTER) {
			return scatter(source);
		} else if (type == FILTER_SKETCH) {
			return sketch(source);
		} else if (type == FILTER_MOSAIC) {
			return mosaic(source);
		} else if (type == FILTER_CHANNEL_SPLIT) {
			return channelSplit(source);
		} else if (type == FILTER_INVERT) {
			return invert(source);
		} else if (type == FILTER_BINARIZE) {
			return binarize(source);
		} else if (type == FILTER_SEPIA) {
			return sepia(source);
		} else if (type == FILTER_SHARPEN) {
			return sharpen(source);
		} else if (type == FILTER_VIGNETTE) {
			return vignette(source);
		} else if (type == FILTER_OLD_PHOTO) {
			return oldPhoto(source);
		}
		return source;
	}


	// 实现将原图二值化处理
	public static Bitmap binarize(Bitmap bmp) {
		// 获取图片的宽和高
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Unlike the other effects, the result is ARGB_8888, and every pixel is written opaque.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		int pixel;
		// A pixel turns white when the integer mean of its three channels is at least 100 and
		// black otherwise, e.g. (120, 90, 60) averages 90 and becomes black.
		int threshold = 100; // 阈值
		// 遍历原图的每个像素点
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				pixel = bmp.getPixel(i, j);
				// 将其三个颜色通道的值相加取平均数
				int right_value = (Color.red(pixel) + Color.green(pixel) + Color
						.blue(pixel)) / 3;
				// 判断每个像素点的信息是否大于等于阈值，如果是则将该像素点的三个颜色通道都
				// 设置为最大值255
				if (right_value >= threshold) {
					right_value = 255;
				} else {
					// 反之则将该像素点的三个颜色通道都设置为最小值0
					right_value = 0;
				}
				// 将改变之后的颜色信息赋值于所生成的二值化图中
				bitmap.setPixel(i, j, Color.argb(255, right_value, right_value,
						right_value));
			}
		}
		return bitmap;
	}

	// 灰度处理
	public static Bitmap grayscale(Bitmap sbit) {
		// 定义一个和原图宽高一样的位图 new Bitmap(width, height, config)

		// RGB_565：每个像素占用 2 个字节(5 + 6 + 5)，没有 alpha 通道
		// ALPHA_8：每个像素占用 1 个字节(只保存透明度)
		// ARGB_4444：每个像素占用 2 个字节
		// ARGB_8888：每个像素占用 4 个字节
		Bitmap bmpGrayscale = Bitmap.createBitmap(sbit.getWidth(),
				sbit.getHeight(), Bitmap.Config.RGB_565);
		// 定义Canvas对象
		Canvas c = new Canvas(bmpGrayscale);
		// 定义Paint对象
		Paint paint = new Paint();
		// 抗锯齿
		paint.setAntiAlias(true);
		// 设置颜色矩阵
		ColorMatrix cm = new ColorMatrix();

		// saturation表示饱和度值，0表示灰度图像
		cm.setSaturation(0);
		// 设置颜色
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		// 通过Canvas.drawBitmap设置灰度位图
		c.drawBitmap(sbit, 0, 0, paint);

		// The colour filter is applied while drawing, so the saturation-0 result is baked into the
		// returned pixels while sbit is only read.
		return bmpGrayscale;
	}

	//怀旧照片
	public static Bitmap oldPhoto(Bitmap sbit) {
		// Stage one draws the source through a combined ColorMatrix; stage two reads the drawn
		// pixels back and darkens those beyond a radius from the centre.
		Bitmap resultImg = Bitmap.createBitmap(sbit.getWidth(), sbit.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(resultImg);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		//颜色矩阵，在解决颜色问题的时候，颜色矩阵是必不可少的，而Android中提供的android.graphics.ColorMatrix类正好提供了这样的功能
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.reset();
		double baseScale = 0.7480315F;
		float redBlueScale = (float) (0.2 + baseScale);
		// Red and blue share one factor, 0.2 above baseScale, while green gets 0.4 above it; alpha
		// keeps a factor of 1.
		colorMatrix.setScale(redBlueScale, (float) (baseScale + 0.4), redBlueScale, 1f);//进行r,g,b三色缩放,使原图显现出怀旧效果


		// 饱和度
		ColorMatrix saturationMatrix = new ColorMatrix();
		saturationMatrix.reset();
		saturationMatrix.setSaturation(0.85f);//0--灰度 1--饱和度不变


		// 色相
		ColorMatrix hueMatrix = new ColorMatrix();
		hueMatrix.reset();
		hueMatrix.setRotate(0, 5f);
		hueMatrix.setRotate(1, 5f);
		hueMatrix.setRotate(2, 5f);

		//总的透射矩阵
		ColorMatrix imageMatrix = new ColorMatrix();
		imageMatrix.reset();
		// postConcat applies each matrix after what imageMatrix already holds, so the channel
		// scale runs first and the 0.85 saturation second.
		imageMatrix.postConcat(colorMatrix);//缩放与饱和度的复合矩阵
		imageMatrix.postConcat(saturationMatrix);//缩放与饱和度的复合矩阵

		paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
		canvas.drawBitmap(sbit, 0, 0, paint);
		// 图片宽度的一半
		int widOrHei = sbit.getWidth() / 2;
		// 暗角开始的半径
		double maxDis = widOrHei * 95.0 / 100.0;

		double xl = sbit.getWidth() / 2f;
		double yl = sbit.getHeight() / 2f;

		int C;
		double distance;
		double ras;
		int[] pixels = new int[sbit.getWidth() * sbit.getHeight()];
		// Reads back resultImg rather than sbit, so the darkening works on the already
		// colour-filtered pixels.
		resultImg.getPixels(pixels, 0, resultImg.getWidth(), 0, 0,
				resultImg.getWidth(), resultImg.getHeight());

		for (int i = 0; i < resultImg.getHeight(); i++) {
			for (int j = 0; j < resultImg.getWidth(); j++) {
				// 某点对应的画布中心距离
				distance = Math.sqrt(Math.pow((xl - j), 2) + Math.pow((yl - i), 2));
				C = i * sbit.getWidth() + j;
				if (distance > maxDis) {
					int r = Color.red(pixels[C]);
					int g = Color.green(pixels[C]);
					int b = Color.blue(pixels[C]);

					// The absolute value of vignetteFactor is the amount subtracted from each
					// channel, and it grows with the square of the overshoot: with maxDis 95,
					// distance 102 gives |1 - 4| = 3 and distance 130 gives |1 - 100| = 99.
					ras = Math.abs(vignetteFactor(maxDis, distance, 3.5));
					// Logs the subtracted amount once for every darkened pixel.
					AppLog.logMessage("Ragnarok","scaler="+ras);
					// Each channel is clamped to 0..255 after the subtraction, and alpha is fixed
					// at 255.
					pixels[C] = Color.argb(255, Math.min(255, Math.max(0, (int) (r - ras))),
							Math.min(255, Math.max(0, (int) (g - ras))),
							Math.min(255, Math.max(0, (int) (b - ras))));
				}
			}
		}
		resultImg.setPixels(pixels, 0, resultImg.getWidth(), 0, 0, resultImg.getWidth(),
				resultImg.getHeight());
		return resultImg;
	}
	//素描效果
	public static Bitmap sketch(Bitmap sbit) {
		int imageWidth = sbit.getWidth();
		int imageHeight = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);

		// The stride is resultImg's width, which equals sbit's because resultImg was created at
		// the same size.
		int[] pixels = new int[sbit.getWidth() * sbit.getHeight()];

		sbit.getPixels(pixels, 0, resultImg.getWidth(), 0, 0,
				resultImg.getWidth(), resultImg.getHeight());

		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++) {
				// Forces alpha to 0xFF while keeping the red, green and blue bytes.
				pixels[i * imageWidth + j] = (((255 << 24)
						| (0xff & (pixels[i * imageWidth + j] >> 16)) << 16)
						| (0xff & (pixels[i * imageWidth + j] >> 8)) << 8)
						| (0xff & pixels[i * imageWidth + j]);
			}
		}

		Paint[] colorList = new Paint[256];
		int B, R, G;

		// Picks one of three tint palettes at random on each call, so the same input can give
		// differently coloured results; values up to 0.33 and exactly 0.66 fall to palette 1.
		double random = Math.random();
		int select = 1;
		if (random > 0.33 && random < 0.66) {
			select = 2;
		} else if (random > 0.66) {
			select = 3;
		} else {
			select = 1;
		}

		// Builds a 256-entry lookup in which colorList[255 - i] holds the colour for edge strength
		// i. Strengths up to 127 are plain grey i, and stronger edges get a two-tone tint, e.g.
		// with palette 1 strength 200 becomes rgb(55, 200, 200).
		for (int i = 255; i >= 0; i--) {
			Paint p = new Paint();
			if (i > 127) {
				if (select == 1) {
					R = (255 - i);
					G = i;
					B = G;
				} else if (select == 2) {
					B = i;
					G = (255 - i);
					R = B;
				} else if (select == 3) {
					G = i;
					B = (255 - i);
					R = G;
				} else {
					R = i;
					G = R;
					B = G;
				}
			} else {
				R = i;
				G = i;
				B = G;
			}
			// color
			p.setColor(Color.rgb(R, G, B));
			// color array
			colorList[255 - i] = p;
		}
		// 转换为灰度数据
		int[][] eCube = new int[imageWidth][imageHeight];
		// eCube is indexed [x][y] and holds the toGray value of each pixel.
		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++) {
				int x = (pixels[i * imageWidth + j] & 0x00FF0000) >>> 16;
				int y = (pixels[i * imageWidth + j] & 0x0000FF00) >>> 8;
				int z = pixels[i * imageWidth + j] & 0x000000FF;
				eCube[j][i] = toGray(x, y, z);
			}
		}

		// The Sobel pass covers interior pixels only, so the one-pixel border of resultImg is
		// never written. Example: a column of 0 to the left of a column of 200 gives sobel_h = 200
		// + 400 + 200 = 800, and with equal upper and lower centre values sobel_v is 0, so edge
		// clamps to 255.
		for (int i = 1; i < imageHeight - 1; i++) {
			for (int j = 1; j < imageWidth - 1; j++) {
				int p0 = eCube[j - 1][i - 1]; // 左上角点
				int p1 = eCube[j + 1][i - 1]; // 右上角点
				int p2 = eCube[j - 1][i]; // 左中点
				int p3 = eCube[j + 1][i]; // 右中点
				int p4 = eCube[j - 1][i + 1]; // 左底点
				int p5 = eCube[j + 1][i + 1]; // 右底点
				int p6 = eCube[j][i - 1]; // 上中点
				int p7 = eCube[j][i + 1]; // 下中点
				int sobel_h = -p0 + p1 - 2 * p2 + 2 * p3 - p4 + p5;
				int sobel_v = p0 + 2 * p6 + p1 - p4 - 2 * p7 - p5;
				// abs(sobel_h) + abs(sobel_v)的值越大，说明该点越像素描中的线条
				int edge = clampByte(Math.abs(sobel_h) + Math.abs(sobel_v));
				// Indexing with 255 - edge undoes the reversed storage and returns the palette
				// colour for strength edge.
				int ap = colorList[255 - edge].getColor();
				resultImg.setPixel(j, i, ap);
			}
		}
		return resultImg;
	}
	//马赛克处理
	public static final Bitmap mosaic(Bitmap sbit) {
		// The size and pixels must be in the static fields before averageBlock runs, because
		// averageBlock reads pixelBuffer rather than the pixels of sbit.
		imageWidth = sbit.getWidth();// 获取图片的宽
		imageHeight = sbit.getHeight(); // 获取图片的高
		Bitmap resultImg = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565);
		// 获取原图的个像素
		pixelBuffer = new int[imageWidth * imageHeight];// 用于存放图片的
		sbit.getPixels(pixelBuffer, 0, imageWidth, 0, 0, imageWidth,
				imageHeight);
		// 赋值图片的像素
		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++) {
				pixelBuffer[i * imageWidth + j] = (((255 << 24)
						| (0xff & (pixelBuffer[i * imageWidth + j] >> 16)) << 16)
						| (0xff & (pixelBuffer[i * imageWidth + j] >> 8)) << 8)
						| (0xff & pixelBuffer[i * imageWidth + j]);
			}
		}
		// Blocks start at multiples of mosaicSize, and the last block in a row or column is
		// clipped: a 40-pixel width with size 16 gives blocks at 0, 16 and 32, the last one 8
		// pixels wide.
		for (int x = 0; x < imageWidth; x += mosaicSize) {
			for (int y = 0; y < sbit.getHeight(); y += mosaicSize) {
				// 通过某位置开始上下左右extent个像素算出要显示的颜色
				int pixel = averageBlock(sbit, x, y, mosaicSize);
				// 将图像存到某范围的个像素
				fillBlock(resultImg, x, y, mosaicSize, pixel);
			}
		}
		return resultImg;
	}
	//浮雕效果
	public static Bitmap emboss(Bitmap sbit) {
		// 获取图片的宽和高
		int width = sbit.getWidth();
		int height = sbit.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		int pixColor = 0;
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		int newColor = 0;

		// pixColor_0 and prevColor form a two-step delay: the first pixel is compared with black
		// (prevColor starts at 0), the second with the first, and each later one with the pixel
		// two steps before it.
		int pixColor_0 = sbit.getPixel(0, 0);
		// 参与比较的像素颜色，比当前像素滞后两个像素
		int prevColor = 0;
		// Walks column by column, so the compared pixels are vertically adjacent; at the top of
		// each column the comparison reaches back to the bottom of the previous column.
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				pixColor = sbit.getPixel(i, j);
				// Adding 128 to each channel difference turns flat areas mid-grey; e.g. 200
				// against 150 gives 178, and results are later clamped to 0..255.
				pixR = Color.red(pixColor) - Color.red(prevColor) + 128;
				pixG = Color.green(pixColor) - Color.green(prevColor) + 128;
				pixB = Color.blue(pixColor) - Color.blue(prevColor) + 128;
				prevColor = pixColor_0;
				pixColor_0 = pixColor;
				// 更新所有新像素颜色值
				newColor = Color.argb(Color.alpha(pixColor), clampByte(pixR), clampByte(pixG), clampByte(pixB));

				bitmap.setPixel(i, j, newColor);
			}
		}
		// Redraws the bitmap onto itself through a saturation-0 matrix, turning the relief grey.
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bitmap;
	}
	//光照效果
	public static Bitmap vignette(Bitmap sbit) {
		int width = sbit.getWidth();
		int height = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(width, height, Config.RGB_565);
		// 光源位置及半径
		int centerX = width / 3;
		int centerY = height / 3;
		int radius = Math.min(centerX, centerY);
		int[] pixels = new int[width * height];
		sbit.getPixels(pixels, 0, width, 0, 0, width, height);
		// The outermost rows and columns are skipped, so they keep the source colours when pixels
		// is written back.
		for (int row = 1, rl = height - 1; row < rl; row++) {
			for (int col = 1, cl = width - 1; col < cl; col++) {
				int pos = row * width + col;
				int color = pixels[pos];
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int distSq = (int) (Math.pow(centerY - row, 2) + Math.pow(centerX - col, 2));
				if (distSq < radius * radius) {
					// 离光源越近越亮
					int light = (int) ((1.0 - Math.sqrt(distSq) / radius) * 150.0);
					r += light;
					g += light;
					b += light;
				}
				pixels[pos] = Color.argb(255, Math.min(255, Math.max(0, r)), Math.min(255, Math.max(0, g)),
						Math.min(255, Math.max(0, b)));
			}
		}
		resultImg.setPixels(pixels, 0, width, 0, 0, width, height);
		return resultImg;
	}
	//褐色(Sepia)效果
	public static Bitmap sepia(Bitmap sbit) {
		int width = sbit.getWidth();
		int height = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(width, height, Config.RGB_565);
		int[] pixels = new int[width * height];
		sbit.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pos = width * i + j;
				int color = pixels[pos];
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				double dr = r;
				double dg = g;
				double db = b;
				// Weighted sums of the original channels; only the upper bound needs clamping
				// because every weight is positive, e.g. white gives 344 for red, which is capped
				// at 255.
				int newR = (int) (0.393 * dr + 0.769 * dg + 0.189 * db);
				int newG = (int) (0.349 * dr + 0.686 * dg + 0.168 * db);
				int newB = (int) (dr * 0.272 + dg * 0.534 + db * 0.131);
				if (newR > 255) {
					newR = 255;
				}
				if (newG > 255) {
					newG = 255;
				}
				if (newB > 255) {
					newB = 255;
				}
				pixels[pos] = Color.argb(255, newR, newG, newB);
			}
		}
		resultImg.setPixels(pixels, 0, width, 0, 0, width, height);
		return resultImg;
	}
	//锐化效果
	public static Bitmap sharpen(Bitmap source) {
		// 卷积核
		int[] data = {-1, -1, -1,
				-1, 9, -1,
				-1, -1, -1};

		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(w, h, Config.RGB_565);

		int[] result = new int[w * h];
		source.getPixels(result, 0, w, 0, 0, w, h);
		// src is a separate copy, so each convolution reads the original neighbours even after
		// result has been updated; the border pixels of result stay as read from source.
		int[] src = result.clone();
		// 矩阵乘法(卷积)
		int pos = 0;
		for (int row = 1, rl = h - 1; row < rl; row++) {
			for (int col = 1, cl = w - 1; col < cl; col++) {
				// 数据
				int r = 0, g = 0, b = 0;
				// 循环
				pos = 0;
				// pos walks the kernel in the same row-major order as data, and is reset for each
				// pixel. The weights sum to 1, so flat areas keep their colour and differences are
				// amplified: a centre of 100 among neighbours of 90 gives 900 - 720 = 180.
				for (int i = -1; i <= 1; i++) {
					for (int j = -1; j <= 1; j++) {
						int rgb = src[(row + i) * w + col + j];
						// rgb
						int rr = Color.red(rgb);
						int rg = Color.green(rgb);
						int rb = Color.blue(rgb);
						// 卷积处理
						r += rr * data[pos];
						g += rg * data[pos];
						b += rb * data[pos];

						pos++;
					}
				}

				result[row * w + col] = Color.argb(255, Math.min(255, Math.max(0, r)),
						Math.min(255, Math.max(0, g)), Math.min(255, Math.max(0, b)));

			}
		}

		resultImg.setPixels(result, 0, w, 0, 0, w, h);
		return resultImg;
	}
	//色分解
	public static final Bitmap channelSplit(Bitmap sbit) {
		int width = sbit.getWidth();
		int height = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(width, height, Config.RGB_565);
		// 获取图片的每个像素值
		int pixels[] = new int[sbit.getWidth() * sbit.getHeight()];
		sbit.getPixels(pixels, 0, width, 0, 0, width, height);
		// 位图颜色处理(二进制
		for (int i = 0; i < height; i++) {
			// Forces every pixel opaque before its channels are extracted.
			for (int j = 0; j < width; j++) {
				// 取出三个通道颜色值
				pixels[i * width + j] = (((255 << 24)
						| (0xff & (pixels[i * width + j] >> 16)) << 16)
						| (0xff & (pixels[i * width + j] >> 8)) << 8)
						| (0xff & pixels[i * width + j]);
			}
		}
		// 色分解效果
		for (int x = 0; x < width; x++) {
			// Processes each column in groups of three rows, summing half of every row's value per
			// channel, so red values of 200, 100 and 60 give 100 + 50 + 30 = 180.
			for (int y = 0; y < height; y += 3) {
				int red = 0, green = 0, blue = 0;
				for (int offset = 0; offset < 3; offset++) {
					if ((y + offset) < height) {
						int index = (y + offset) * width + x;
						int color = pixels[index];
						int r1 = (color & 0x00FF0000) >>> 16;// 计算新的r分量
						red += r1 / 2;
						int g1 = (color & 0x0000FF00) >>> 8;// 计算新的g分量
						green += g1 / 2;
						int b1 = color & 0x000000FF;// 计算新的b分量
						blue += b1 / 2;
					}
				}
				// Three halves can reach 381, so each sum is clamped to 255.
				red = clampChannel(red);
				green = clampChannel(green);
				blue = clampChannel(blue);

				// The first row of the group keeps only the red sum, the second only green and the
				// third only blue, and subtracting 16777216 sets alpha to 0xFF; rows past the
				// bottom of a partial group are skipped.
				for (int offset = 0; offset < 3; offset++) {
					int index = (y + offset) * width + x;
					if ((y + offset) < height) {
						if (offset == 0) {
							red = (red << 16) - 16777216;// 这个就是融合处理的RGB颜色值
							pixels[index] = red;
							resultImg.setPixel(x, (y + offset), red);
						} else if (offset == 1) {
							green = (green << 8) - 16777216;// 这个就是融合处理的RGB颜色值
							pixels[index] = green;
							resultImg.setPixel(x, (y + offset), green);
						} else if (offset == 2) {
							blue = blue - 16777216;
							pixels[index] = blue;	/// 将像素值设置到特定坐标，setPixel(int x, int y, int color)
							resultImg.setPixel(x, (y + offset), blue);
						}
					}
				}
			}
		}
		return resultImg;
	}
	//模糊效果
	public static Bitmap blur(Bitmap sbit) {
		// Runs ten averaging passes.
		return blurWithRadius(sbit, 10);
	}
	public static Bitmap blurWithRadius(Bitmap sbit, int radius) {
		int width = sbit.getWidth();
		int height = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(width, height, Config.RGB_565);
		// triR and triC hold three ints per pixel in R, G, B order; triR is the input of a pass
		// and triC its output.
		int[] triR = new int[width * height * 3];
		int[] triC = new int[width * height * 3];
		int[] srcColor = new int[width * height];

		sbit.getPixels(srcColor, 0, width, 0, 0, width, height);
		// radius is the number of passes. Each pass unpacks the current srcColor and packs the
		// averaged result back into it, so the passes compound, and a radius of 0 or less returns
		// the source colours unchanged.
		for (int r = 1; r <= radius; r++) {
			for (int i = 0, l = width * height; i < l; i++) {
				triR[i * 3] = Color.red(srcColor[i]);
				triR[i * 3 + 1] = Color.green(srcColor[i]);
				triR[i * 3 + 2] = Color.blue(srcColor[i]);
			}
			int w = width * 3;
			// Copying first means entries that the averaging loop does not reach keep their
			// previous values.
			System.arraycopy(triR, 0, triC, 0, triR.length);
			// 以上下左右相邻像素同一通道的平均值作为新值
			int pos = w + 3;
			for (int y = 0; y < height - 3; y++) {
				for (int x = 0; x < w; x++) {
					pos++;
					// The four-neighbour sum is divided as integers, so the average is truncated:
					// 10, 20, 30 and 41 give 101 / 4 = 25.
					triC[pos] = Math.round((triR[pos - w] + triR[pos - 3] + triR[pos + 3] + triR[pos + w]) / 4);
				}
			}
			int ptr = 0;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					srcColor[ptr] = Color.rgb(triC[ptr * 3], triC[ptr * 3 + 1], triC[ptr * 3 + 2]);
					ptr++;
				}
			}

		}
		resultImg.setPixels(srcColor, 0, width, 0, 0, width, height);
		return resultImg;
	}
	//散射效果
	public static Bitmap scatter(Bitmap sbit) {
		int img_width = sbit.getWidth();
		int img_height = sbit.getHeight();
		Bitmap resultImg = Bitmap.createBitmap(img_width, img_height,
				Config.RGB_565);
		Random rand = new Random();
		// Here y runs over columns and x over rows, both descending and stopping short of the
		// edges, so pixels outside that range are never written. Each pixel copies the source
		// pixel k steps right and down, with k from 0 to 3 chosen at random; starting at width - 4
		// keeps y + k at or below width - 1.
		for (int y = img_width-4; y > 1; y--) {
			for (int x = img_height-4; x > 1; x--) {
				int k = rand.nextInt(100000000) % 4;
				resultImg.setPixel(y, x, sbit.getPixel(y + k, x + k));
			}
		}
		return resultImg;
	}
	//怀旧效果的暗角衰减系数
	private static double vignetteFactor(double maxDis, double tDis, double num) {
		// Returns 1 at the start radius, drops to 0 when the overshoot equals num, and goes
		// negative beyond that; oldPhoto uses the absolute value.
		return (1 - Math.pow(((tDis - maxDis) / num), 2));
	}
	//灰度值计算(素描效果)
	private static int toGray(int r, int g, int b) {
		// The weights sum to 0.989, so pure white maps to 252 rather than 255; the int cast
		// truncates.
		return ((int) (r * 0.299 + g * 0.580 + b * 0.110));
	}
	//素描效果：限制在0~255
	private static int clampByte(int value) {
		// Used by sketch for edge strength and by emboss for each offset channel.
		if (value < 0) {
			return 0;
		} else if (value > 255) {
			return 255;
		}
		return value;
	}
	//马赛克效果的填充块
	private static void fillBlock(Bitmap bitmap, int x, int y, int extent,
	 int color) {
		// Paints the extent-by-extent square at (x, y), skipping pixels past the right or bottom
		// edge so that clipped blocks stay in bounds.
		for (int i = x; i < x + extent; i++) {
			for (int j = y; j < y + extent; j++) {
				if (i < bitmap.getWidth() && j < bitmap.getHeight()) {
					bitmap.setPixel(i, j, color);
				}
			}
		}
	}
	//由某范围的像素计算出该块的颜色值
	private static int averageBlock(Bitmap bitmap, int x, int y, int extent) {
		int r = 0;
		int g = 0;
		int b = 0;
		int n = 0;
		// Uses the bitmap only for its bounds and reads colours from pixelBuffer indexed by
		// imageWidth, so both must describe this same bitmap, as mosaic ensures.
		for (int i = x; i < x + extent; i++) {
			for (int j = y; j < y + extent; j++) {
				if (i < bitmap.getWidth() && j < bitmap.getHeight()) {
					// 累加各像素的分量
					n++;
					r += (pixelBuffer[imageWidth * j + i] & 0x00FF0000) >>> 16;
					g += (pixelBuffer[imageWidth * j + i] & 0x0000FF00) >>> 8;
					b += pixelBuffer[imageWidth * j + i] & 0x000000FF;
				}
			}
		}

		// n is at least 1 when extent is positive and (x, y) lies inside the bitmap; the
		// per-channel means are repacked with alpha 0xFF by subtracting 16777216.
		return (((r / n) << 16) - 16777216 + ((g / n) << 8) + (b / n));
	}
	//色分解效果：限制在0~255
	private static int clampChannel(int value) {
		// Used by channelSplit to cap the summed half-channels.
		if (value < 0) {
			return 0;
		} else if (value > 255) {
			return 255;
		} else {
			return value;
		}
	}
	public int getMosaicSize() {
		return mosaicSize;
	}
	public void setMosaicSize(int mosaicSize) {
		// Though an instance method, it writes the static field, so the new size applies to every
		// later mosaic call.
		this.mosaicSize = mosaicSize;
	}


}
