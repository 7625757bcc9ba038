package uts.sdk.modules.luxianCameraClusterIcon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.encodeURIComponent
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.replace
import io.dcloud.uts.substring
import io.dcloud.uts.times
import io.dcloud.uts.toString
import io.dcloud.uts.wrapUTSPromise
import java.io.File
import java.io.FileOutputStream

/**
 * Part of both the cache directory name and the cluster cache keys, so changing it makes every
 * earlier rendered file unreachable and forces a fresh render.
 */
val CLUSTER_ICON_RENDER_VERSION = "v3";

/**
 * Process-wide map from cacheKey to a file path; an entry is used only after checking that its
 * file still exists on disk.
 */
val iconCache = Map<String, String>();

fun getIconDirectoryPath() : String {
	val context = UTSAndroid.getAppContext();
	if (context == null) throw UTSError("无法获取 Android 应用上下文");
	val externalRoot = context.getExternalCacheDir();
	// Uses the external cache directory when there is one, and the internal cache directory
	// otherwise.
	val baseDirectory = if (externalRoot == null) context.getCacheDir().getAbsolutePath() else externalRoot.getAbsolutePath();
	return baseDirectory + "/luxian-camera-cluster-icons-" + CLUSTER_ICON_RENDER_VERSION;
}

fun cacheKey(baseIconPath: String, count: Number) : String {
	return CLUSTER_ICON_RENDER_VERSION + "|" + baseIconPath + "|" + count.toString(10);
}

/**
 * Percent-encodes the whole path and turns every % into ~, so that each icon, even one of the same
 * name in another folder, gets a flat file name of its own: "static/cam icon.png" becomes
 * "static~2Fcam~20icon.png". The raw path is used if encoding returns null.
 */
fun flatFileName(path: String) : String {
	return (encodeURIComponent(path) ?: path).replace(UTSRegExp("%", "g"), "~");
}

fun outputPath(baseIconPath: String, count: Number) : String {
	val iconName = flatFileName(baseIconPath);
	return getIconDirectoryPath() + "/" + iconName + "-" + count.toString(10) + ".png";
}

fun fileUri(path: String) : String {
	return "file://" + path;
}

fun loadBaseIcon(baseIconPath: String) : Bitmap {
	val resolvedPath = if (baseIconPath.startsWith("file://")) baseIconPath else UTSAndroid.getResourcePath(baseIconPath);
	var bitmap: Bitmap? = null;
	// Asset paths can arrive with or without the scheme, and stripping the prefix leaves the
	// asset-relative path, e.g. "/android_asset/img/a.png" gives "img/a.png".
	val assetPrefix = if (resolvedPath.startsWith("file:///android_asset/")) "file:///android_asset/" else "/android_asset/";
	if (resolvedPath.startsWith(assetPrefix)) {
		val context = UTSAndroid.getAppContext();
		if (context == null) throw UTSError("无法获取 Android 应用上下文");
		val assetPath = resolvedPath.substring(assetPrefix.length);
		val inputStream = context.getAssets().open(assetPath);
		try {
			bitmap = BitmapFactory.decodeStream(inputStream);
		} finally {
			inputStream.close();
		}
	} else {
		val filePath = if (resolvedPath.startsWith("file://")) resolvedPath.substring(7) else resolvedPath;
		bitmap = BitmapFactory.decodeFile(filePath);
	}
	if (bitmap == null) throw UTSError("无法读取摄像头聚合图标：" + baseIconPath);
	return bitmap;
}

fun drawCount(baseIconPath: String, count: Number, targetPath: String) {
	val baseBitmap = loadBaseIcon(baseIconPath);
	val output = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	val canvas = Canvas(output);
	val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG);
	canvas.drawBitmap(baseBitmap, Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), Rect(0, 0, output.getWidth(), output.getHeight()), bitmapPaint);
	val textPaint = Paint(Paint.ANTI_ALIAS_FLAG);
	textPaint.setColor(Color.rgb(30, 58, 138));
	textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	textPaint.setTextAlign(Paint.Align.CENTER);
	// The font shrinks as the digit count grows: 15 below 100, 13.5 from 100 to 999, and 12 from
	// 1000 up.
	textPaint.setTextSize((if (count >= 1000) 12 else if (count >= 100) 13.5 else 15).toFloat());
	// Centres the digits vertically on y = 17, where ascent is negative; with ascent -14 and
	// descent 4 the baseline is 17 - (-10 / 2) = 22.
	val baseline = (17.0 - (textPaint.ascent() + textPaint.descent()) / 2.0).toFloat();
	canvas.drawText(count.toString(10), (baseBitmap.getWidth() / 2.0).toFloat(), baseline, textPaint);
	val directory = File(getIconDirectoryPath());
	// The directory is created before the stream opens, because FileOutputStream cannot create
	// missing parent directories.
	if (!directory.exists()) directory.mkdirs();
	val outputFile = FileOutputStream(File(targetPath));
	try {
		val written = output.compress(Bitmap.CompressFormat.PNG, 100, outputFile);
		if (!written) throw UTSError("无法写入摄像头聚合图标：" + targetPath);
		outputFile.flush();
	} catch (e: Throwable) {
		// Drop the partially written file before rethrowing
		File(targetPath).delete();
		throw e;
	} finally {
		outputFile.close();
	}
}

fun buildCameraClusterIcon(baseIconPath: String, count: Number) : String {
	val key = cacheKey(baseIconPath, count);
	val cached = iconCache.get(key);
	// A cached path counts only if its file is still there, since files in the cache directory can
	// disappear between calls.
	if (cached != null && File(cached).exists()) return fileUri(cached);
	val targetPath = outputPath(baseIconPath, count);
	val target = File(targetPath);
	// A file left by an earlier process run is reused even when the in-memory map has no entry for
	// it.
	if (!target.exists()) drawCount(baseIconPath, count, targetPath);
	iconCache.set(key, targetPath);
	return fileUri(targetPath);
}

fun prepareCameraClusterIcon(baseIconPath: String, count: Number) : UTSPromise<String> {
	return wrapUTSPromise(suspend {
		buildCameraClusterIcon(baseIconPath, count);
	});
}

fun sizeAndroidCameraIcon(path: String, pixels: Number) : String {
	val safeName = flatFileName(path);
	val targetPath = getIconDirectoryPath() + "/size-v1-" + pixels.toString(10) + "-" + safeName;
	val target = File(targetPath);
	if (target.exists()) return fileUri(target.getAbsolutePath());
	val source = loadBaseIcon(path);
	// pixels is truncated to an Int and used for both width and height, so the output is always
	// square.
	val size = pixels.toInt();
	val scaled = Bitmap.createScaledBitmap(source, size, size, true);
	val directory = File(getIconDirectoryPath());
	if (!directory.exists()) directory.mkdirs();
	val output = FileOutputStream(target);
	try {
		val written = scaled.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (!written) throw UTSError("Camera bitmap encode failed");
	} catch (e: Throwable) {
		// Drop the partially written file before rethrowing
		target.delete();
		throw e;
	} finally {
		output.close();
	}
	return fileUri(target.getAbsolutePath());
}

fun buildAndroidInspectionCameraIcon(path: String, width: Number, height: Number, text: String, density: Number) : String {
	// Tag sizes scale with density and are rounded; at density 2.75 the tag is 105 wide and 55
	// high, with a 61-pixel gap above the icon.
	val tagWidth = Math.round(38 * density);
	val tagHeight = Math.round(20 * density);
	val topGap = Math.round(22 * density);
	// The canvas is at least as wide as the tag, and the icon sits below topGap.
	val canvasWidth = Math.max(width, tagWidth);
	val canvasHeight = height + topGap;
	val safeName = encodeURIComponent(text + "-" + path) ?: "";
	// The file name encodes the icon size, the density-derived tag sizes, the text and the icon
	// path, so changing any of them leads to a new render.
	val target = File(getIconDirectoryPath(), "inspection-v1-" + width.toString(10) + "-" + height.toString(10) + "-" + tagWidth.toString(10) + "-" + topGap.toString(10) + "-" + safeName.replace(UTSRegExp("%", "g"), "~"));
	if (target.exists()) return fileUri(target.getAbsolutePath());
	val source = loadBaseIcon(path);
	val output = Bitmap.createBitmap(canvasWidth.toInt(), canvasHeight.toInt(), Bitmap.Config.ARGB_8888);
	val canvas = Canvas(output);
	val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG);
	// Centres the icon horizontally when the tag is wider than it.
	val left = ((canvasWidth - width) / 2).toInt();
	canvas.drawBitmap(source, null, Rect(left, topGap.toInt(), (left + width).toInt(), canvasHeight.toInt()), bitmapPaint);
	// The source bitmap is freed right after drawing because nothing later reads it.
	source.recycle();
	val tagLeft = ((canvasWidth - tagWidth) / 2).toFloat();
	val tagRight = (tagLeft + tagWidth).toFloat();
	val radius = (8 * density).toFloat();
	val border = density.toFloat();
	val paint = Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setColor(Color.WHITE);
	canvas.drawRoundRect(tagLeft, 0.0f, tagRight, tagHeight.toFloat(), radius, radius, paint);
	paint.setColor(Color.rgb(255, 77, 79));
	// A red rectangle inset by one density unit is painted over the white one, which leaves a
	// white outline.
	canvas.drawRoundRect(tagLeft + border, border, tagRight - border, (tagHeight - border).toFloat(), radius, radius, paint);
	paint.setColor(Color.WHITE);
	paint.setTextAlign(Paint.Align.CENTER);
	paint.setTypeface(Typeface.DEFAULT_BOLD);
	paint.setTextSize((11 * density).toFloat());
	// Centres the text vertically inside the tag: (tagHeight - ascent - descent) / 2.
	val baseline = ((tagHeight - paint.ascent() - paint.descent()) / 2).toFloat();
	canvas.drawText(text, (canvasWidth / 2).toFloat(), baseline, paint);
	val directory = File(getIconDirectoryPath());
	if (!directory.exists()) directory.mkdirs();
	val outputFile = FileOutputStream(target);
	try {
		val written = output.compress(Bitmap.CompressFormat.PNG, 100, outputFile);
		if (!written) throw UTSError("Inspection bitmap encode failed");
	} catch (e: Throwable) {
		// Drop the partially written file before rethrowing
		target.delete();
		throw e;
	} finally {
		outputFile.close();
		// The output bitmap is freed after compression, whether or not the write succeeded.
		output.recycle();
	}
	return fileUri(target.getAbsolutePath());
}
