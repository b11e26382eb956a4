/*
 * Static helpers that resize bitmaps in memory with a scaling Matrix, and shrink image files by
 * decoding them with a sample size and re-encoding them as JPEG. checkFile ties the file path
 * together: computeSampleSize turns the file's byte length into a sample factor, and scale(File,
 * File, int) writes the shrunk copy into the external cache directory. The write paths catch and
 * print I/O failures instead of throwing.
 */
package com.galvemex.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 缩放Bitmap
	 * 
	 * @param pBitmap
	 * @param width
	 * @param height
	 * @param noScaleIsWidth
	 *            true:宽度使用与高度相同的缩放比例，false:按width缩放宽度
	 */
	public static Bitmap scale(Bitmap pBitmap, int width, int height,
			boolean noScaleIsWidth) {
		int w = pBitmap.getWidth();
		int h = pBitmap.getHeight();
		float hRatio = (float) height / h;
		// With noScaleIsWidth true the width argument is ignored and both axes use the height
		// ratio, keeping the aspect; e.g. 400x200 with height 100 gives 0.5 on both axes, a
		// 200x100 result.
		float wRatio = noScaleIsWidth ? hRatio : ((float) width / w);
		Matrix matrix = new Matrix();
		matrix.postScale(wRatio, hRatio);

		return Bitmap.createBitmap(pBitmap, 0, 0, w, h, matrix, true);
	}

	public static File scale(File pFile, File pNewFile, int pSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The decoder keeps about one pixel in pSize along each axis, so 4 gives roughly a quarter
		// of the width and height.
		opts.inSampleSize = pSize;
		Bitmap map = BitmapFactory.decodeFile(pFile.getAbsolutePath(), opts);
		// If the file can't be decoded, the original file is returned and nothing is written.
		if (map == null) {
			return pFile;
		}

		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(pNewFile));

			map.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bitmap is recycled whether or not the write succeeded.
			map.recycle();
		}
		return pNewFile;
	}

	public static int computeSampleSize(File pFile, int size) {
		// File length in 1000-byte units divided by size, rounded to nearest; e.g. 3,600,000 bytes
		// with size 1000 gives 3600 / 1000 = 3.6, +0.5 = 4.1, so 4.
		int s = (int) ((pFile.length() / 1000) / (float) size + 0.5);

		// Up to 8 the factor rises to the next power of two (3 becomes 4, 0 or 1 stays 1); above 8
		// it rounds up to a multiple of 8, e.g. 13 becomes 16.
		if (s <= 8) {
			int temp = 1;
			while (temp < s) {
				temp = temp << 1;
			}
			return temp;
		} else {
			return 8 * ((s + 7) / 8);
		}
	}

	/**
	 * 如果图片较大，则保存一份缩小后的临时图片
	 * 
	 * @param context
	 * @param pFile
	 * @param tempName
	 */
	public static File checkFile(Context context, File pFile, String tempName) {
		// With size 1000, files under about 1,500,000 bytes get factor 1 and are returned
		// unchanged.
		int size = BitmapUtil.computeSampleSize(pFile, 1000);
		File cacheDir = context.getExternalCacheDir();
		// The path depends only on tempName, so a later call with the same name overwrites the
		// earlier copy.
		File file = new File(cacheDir.getAbsolutePath() + "/upload_temp_"
				+ tempName + ".jpg");

		if (size > 1) {
			BitmapUtil.scale(pFile, file, size);
			return file;
		} else {
			return pFile;
		}

	}

	/**
	 * 缩放图片
	 * 
	 * @param bgimage
	 *            源图片资源
	 * @param newWidth
	 *            缩放后宽度
	 * @param newHeight
	 *            缩放后高度
	 */
	public static Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
		if (bgimage == null) {
			return null;
		}
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled on its own, so the aspect changes unless the new sizes match the
		// source's proportions.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		return bitmap;
	}

	public static Bitmap zoomImg(Bitmap bitmap, int newSize) {

		// 获取这个图片的宽和高

		int width = bitmap.getWidth();

		int height = bitmap.getHeight();

		float scale;

		// The longer side becomes newSize and the other keeps the aspect; e.g. 800x600 with
		// newSize 200 gives 0.25, a 200x150 result.
		if (width > height) {
			scale = (float) newSize / width;
		} else {
			scale = (float) newSize / height;
		}

		// 创建操作图片用的 matrix 对象

		Matrix matrix = new Matrix();

		// 缩放图片动作

		matrix.postScale(scale, scale);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return bitmap;
	}

	/**
	 * 保存图片至指定路径
	 * 
	 * @param bitmapUser
	 * @param path
	 */
	public static void saveToFile(Bitmap bitmapUser, String path) {
		if (bitmapUser == null) {
			return;
		}
		FileOutputStream out = null;
		File file = new File(path);
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// Quality 100 here, versus 80 in scale(File, File, int).
			bitmapUser.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
