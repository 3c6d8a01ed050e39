package com.renlabex.shoprebate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

public class ImageUtils {
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels; // 屏幕宽度，单位px
	}

	/**
	 * 根据文件的Intent获取图片的Uri
	 */
	public static Uri getImageUri(Context context, Intent data) {
		Uri uri = data.getData();
		String type = data.getType();
		if (uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
			String path = uri.getEncodedPath();
			if (path != null) {
				// The path is decoded so it can match the raw path in the DATA column; it is
				// passed as a bound selection argument.
				path = Uri.decode(path);
				ContentResolver cr = context.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(Images.ImageColumns.DATA).append("=")
						.append("?").append(")");
				Cursor cur = cr.query(Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { Images.ImageColumns._ID }, buff.toString(),
						new String[] { path }, null);
				// When several rows match, the last row's _ID is used; with no match, index stays
				// 0 and the original uri is returned.
				int index = 0;
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur.getInt(cur.getColumnIndex(Images.ImageColumns._ID));
				}
				if (index == 0) {
				} else {
					Uri uri_temp = Uri
							.parse("content://media/external/images/media/" + index);
					if (uri_temp != null) {
						uri = uri_temp;
						Log.i("urishi", uri.toString());
					}
				}
			}
		}
		return uri;
	}
	
	/**
	 * 根据Uri得到文件的绝对路径
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		// Queries every column of the URI and reads DATA from the first row; the result is null
		// when the provider returns no cursor or no rows.
		String filePath = null;

		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(cursor
						.getColumnIndex(Images.Media.DATA));
			}
			cursor.close();
		}
		return filePath;
	}
	
	/*
	 * 从解码的大图片中获得缩小了的Bitmap
	 */
	public static Bitmap decodeThumbnail(String filePath, int viewWidth, int viewHeight){
		BitmapFactory.Options opts = null;
		//创建一个BitmapFactory的参数
		opts = new BitmapFactory.Options();
		//设置这个参数，只读取它的尺寸和类型，而不把图片加载进来以节约内存
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
		// null, so the branch below is the one normally taken.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		
		if(bitmap == null){//只读取尺寸时bitmap为null
			//作一定的缩小比例
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			
			int desWidth = 0;
			int desHeight = 0;
			desWidth = viewWidth;
			desHeight = viewHeight;
			
			// Integer division truncates. A 4000 × 3000 file into a 1000 × 1000 view gives 4 and
			// 3, and the smaller, 3, is used; BitmapFactory rounds it down to 2, decoding 2000 ×
			// 1500. extractThumbnail then scales and center-crops that to exactly viewWidth ×
			// viewHeight.
			int scaleWidth =  srcWidth/desWidth;
			int scaleHeight = srcHeight/desHeight;
			int scale = scaleWidth >= scaleHeight ? scaleHeight : scaleWidth;
			// A source smaller than the view gives 0, which is clamped to 1 so the image decodes
			// at full size.
			opts.inSampleSize = scale > 0 ? scale : 1;
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, opts);
			// OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap, leaving only the returned
			// thumbnail.
			return ThumbnailUtils.extractThumbnail(bitmap, viewWidth, viewHeight,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		
		return bitmap;
	}
	
	//从bitmap文件中进行压缩
	public static Bitmap decodeScaledFile(String filePath){
		//创建一个文件对象，用于获取文件的大小
		File file = new File(filePath);
		Log.v("ian", "file:"+file.length()/1024);
		//创建BitmapFactory的参数
		BitmapFactory.Options opts = new BitmapFactory.Options();
		//如果文件大小超过200k小于500k，按1/2的比例缩小
		if(file.length() / 1024 > 200 && file.length()/1024 < 500){
			opts.inSampleSize = 2;
		}else if(file.length() / 1024 > 500){//超过500K，按1/3的比例缩小
			opts.inSampleSize = 3;
		}
		opts.inJustDecodeBounds = false;
		//尝试创建Bitmap
		return BitmapFactory.decodeFile(filePath, opts);
	}
	
	
	public static File getImageFile(String fileName){
		File fileImage = null;
		try{
			// The path is the external storage root plus "/images/" plus fileName; the File is
			// only constructed, not created on disk.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File fileData = new File(path);
			fileImage = new File(path+"/images/"+fileName);
		}catch(Exception e){
            e.printStackTrace();
		}
		return fileImage;
	}
	
	public static Bitmap decodeBitmapFile(File fileImage){
		Bitmap bitmap = null;
		// Returns null when the file is null or missing, or when decodeFile can't decode it.
		if(fileImage != null && fileImage.exists()){
			BitmapFactory.Options outOptions = new BitmapFactory.Options();
			//可以创建一个格式为ARGB_4444每像素占用2个字节的位图,保证显示质量的情况下可以省下一半的内存
			outOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeFile(fileImage.getAbsolutePath(), outOptions);
		}
		
		return bitmap;
		
	}
	public static boolean imageExists(String fileName){
		return decodeBitmapFile(getImageFile(fileName)) != null;
	}
	
	
	
}
