/*
 * Activity that Unity starts to get an avatar picture. It opens either the camera or an image
 * picker, hands the picture to a crop screen for a square 300 by 300 cut, and saves the result as
 * a PNG in the app's files directory. The intent extras userOp, unityGameObject and unityCallback
 * choose the action and the Unity target. onCreate sets the paths and starts the first step;
 * onActivityResult chains each step to the next by request code and reports Finish or Cancel to
 * Unity before closing.
 */
package com.welvazo.papasg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UserAvatar extends Activity {
	// 请求码
	public enum ERequestCode {
		/**
		 * Request codes are these ordinals (TAKE_PHOTO 0, SELECT_PHOTO 1, FINISH_PHOTO 2), so
		 * reordering the constants changes the codes.
		 */
		TAKE_PHOTO,
		SELECT_PHOTO,
		FINISH_PHOTO
	};
	// 返回给unity的参数
	public enum EUnityResult {
		/**
		 * Sent to Unity as the constant name, so the strings "Finish" and "Cancel" are what the
		 * Unity side receives.
		 */
		Finish,
		Cancel
	};
	
	/**
	 * Expected values of the userOp extra.
	 */
	public static final String ACTION_TAKE_PHOTO = "TakePhoto";
	public static final String ACTION_SELECT_PHOTO = "SelectPhoto";
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Set in onCreate; the crop screen writes here, and onActivityResult decodes this file when no
	 * bitmap comes back.
	 */
	private static String IMAGE_FILE_LOCATION;
	/**
	 * Used both for the camera file at the external storage root and for the saved PNG under
	 * savePath.
	 */
	private static String IMAGE_NAME = "image.png";
	
	private static String logTag = "UserAvatar";
	
	private Uri imageUri; // 图片uri
	private String savePath; // 本地存储路径
	private String unityGameObject; // 传递给unity的父对象
	private String unityCallback; // 回调方法
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从Unity里获取参数
		unityGameObject = getIntent().getStringExtra("unityGameObject");
		unityCallback = getIntent().getStringExtra("unityCallback");
		
		// 设置跟SD卡相关的路径
		try {
			// External storage is used when it is mounted or not removable and its files directory
			// is available. Otherwise both paths fall back to the internal files directory.
			if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable())
					&& this.getExternalFilesDir(null) != null) {
				// SD卡可用
				IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/hrgTempAvatar.jpg";
				savePath = this.getExternalFilesDir(null).getPath();
			} else {
				// 无SD卡
				IMAGE_FILE_LOCATION = this.getFilesDir().getPath() + "/hrgTempAvatar.jpg";
				savePath = this.getFilesDir().getPath();
			}
			log("IMAGE_FILE_LOCATION: " + IMAGE_FILE_LOCATION);
			log("savePath: " + savePath);
			// This Uri is the crop output target; if the NullPointerException above is caught
			// before this line, it stays null.
			imageUri = getUriForFile(this, new File(IMAGE_FILE_LOCATION));
		} catch (NullPointerException e) {
			log("Fail to get IMAGE_FILE_LOCATION or savePath.");
			e.printStackTrace();
		}
		
		// Recreated while the camera, picker or cropper is open: its result comes to this instance.
		if (savedInstanceState != null) {
			return;
		}
		// 判断是哪个请求
		String userOp = getIntent().getStringExtra("userOp");
		if (userOp.equals(ACTION_TAKE_PHOTO)) {
			takePhoto();
		} else if (userOp.equals(ACTION_SELECT_PHOTO)) {
			selectPhoto();
		} else {
			// Any other userOp closes the activity without sending a message to Unity.
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		log("-------------- onActivityResult: requestCode = " + requestCode);
		// Collects the cancel and failure paths so that a single Cancel is sent and the activity
		// closed at the end.
		Boolean fail = false; // 是否失败
		
		if (requestCode == ERequestCode.TAKE_PHOTO.ordinal()) {
			// 判断是否正常拍摄
			if (resultCode != RESULT_CANCELED) {
				// The camera wrote to the same file that takePhoto built, so it is rebuilt here
				// because that path is not kept in a field.
				File fImage = new File(Environment.getExternalStorageDirectory(), IMAGE_NAME);
				Uri contentUri = getUriForFile(this, fImage);
				zoomPhoto(contentUri);
			} else {
				fail = true;
			}
		} else if (requestCode == ERequestCode.SELECT_PHOTO.ordinal()) {
			// The picker returns the chosen image's Uri in data.getData().
			if (resultCode == RESULT_CANCELED || data == null) {
				fail = true;
			} else {
				log("---------------------activity result uri = " + data.getData().toString());
				zoomPhoto(data.getData());
			}
		} else if (requestCode == ERequestCode.FINISH_PHOTO.ordinal()) {
			if (data != null) {
				log("------------- start interprete data");
				// 解释裁剪结果
				Bitmap bitmap = null;
				Bundle extras = data.getExtras();
				if (extras != null) {
					log("------------- data.getExtras is not null");
					// If the cropper returns the image inline under "data", that bitmap is used;
					// otherwise the file written to IMAGE_FILE_LOCATION is decoded.
					bitmap = extras.getParcelable("data");
				}
				try {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(IMAGE_FILE_LOCATION);
					}
					// If decodeFile returns null, compress throws inside savePhoto; that
					// exception, like savePhoto's own IOException, is caught below and turns into
					// Cancel.
					savePhoto(bitmap);
					// 回传给unity，告诉它成功了
					sendBackToUnity(EUnityResult.Finish);
					this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					fail = true;
				}
			} else { // data为空
				log("------------- interpreting data is null");
				fail = true;
			}
		}
		if (fail) {
			sendBackToUnity(EUnityResult.Cancel);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 拍张照，如需编辑在onActivityResult里调用zoomPhoto，然后再调用savePhoto保存
	 */
	private void takePhoto() {
		// 设定照片存储地
		File fImage = new File(Environment.getExternalStorageDirectory(), IMAGE_NAME);
		Uri contentUri = getUriForFile(this, fImage);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		// 以下跟android content URI涉及权限问题
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		// Grants the Uri to every app that can handle the intent, since which one the user picks
		// is not known here.
		List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);  
        for (ResolveInfo resolveInfo : resInfoList) {
        	String packageName = resolveInfo.activityInfo.packageName;
        	this.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        
		try {
			this.startActivityForResult(intent, ERequestCode.TAKE_PHOTO.ordinal());
		} catch (ActivityNotFoundException e) {
			log("No Activity found to handle Intent.");
			e.printStackTrace();
			sendBackToUnity(EUnityResult.Cancel);
			this.finish();
		}
	}
	
	/**
	 * 获取file的uri，为了适配7.0
	 * @param context
	 * @param file
	 * @return
	 */
	private Uri getUriForFile(Context context, File file) {  
		// On 7.0 and later, the authority is the package name plus ".fileprovider" (for package p,
		// "p.fileprovider"), which must match a provider declared for the app; older versions get
		// a plain file Uri.
		if (context == null || file == null) {  
			throw new NullPointerException();  
		}  
		Uri uri = null;  
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
			uri =   
					FileProvider.getUriForFile(this,   
							this.getPackageName() + ".fileprovider", file);  
		} else {  
			uri = Uri.fromFile(file);  
		}  
	   return uri;  
	}
	
	/**
	 * 选择一张照片
	 */
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// Restricts the picker to images stored in shared external media.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		log("-------------------intent uri = " + MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
		try {
			this.startActivityForResult(intent, ERequestCode.SELECT_PHOTO.ordinal());
		} catch (ActivityNotFoundException e) {
			log("No Activity found to handle Intent.");
			e.printStackTrace();
			sendBackToUnity(EUnityResult.Cancel);
			this.finish();
		}
	}
	
	/**
	 * 编辑一张照片
	 * @param uri
	 */
	private void zoomPhoto(Uri uri) {
		// The crop action is not guaranteed on every device, so a missing handler is caught below
		// and reported as Cancel.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// A 1:1 aspect with a 300 by 300 output gives a square avatar of fixed pixel size.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// With return-data false, the cropped image is expected in the imageUri file rather than
		// in the result extras.
		intent.putExtra("return-data", false);
		// Grants imageUri to each app that can crop, so it can write its output there.
		List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);  
        for (ResolveInfo resolveInfo : resInfoList) {
        	String packageName = resolveInfo.activityInfo.packageName;
        	this.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
		
		try {
			this.startActivityForResult(intent, ERequestCode.FINISH_PHOTO.ordinal());
		} catch (ActivityNotFoundException e) {
			log("No Activity found to handle Intent.");
			e.printStackTrace();
			sendBackToUnity(EUnityResult.Cancel);
			this.finish();
		}
	}
	
	/**
	 * 把编辑好的照片保存下来
	 * @param bitmap
	 * @throws IOException
	 */
	private void savePhoto(Bitmap bitmap) throws IOException {
		FileOutputStream fOut = null;
		try {
			File dstDir = new File(savePath);
			if (!dstDir.exists()) {
				// mkdir creates only the last directory, so the parent of savePath must already
				// exist.
				dstDir.mkdir();
			}
			// The same file name is used every time, so each save overwrites the previous avatar.
			fOut = new FileOutputStream(savePath + "/" + IMAGE_NAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		// PNG is lossless, so the quality value 100 has no effect on the output.
		boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
		    fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		try {
		    fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		// A failure in compress, flush or close ends in an IOException, which the caller reports
		// to Unity as Cancel.
		if (!saved) {
			throw new IOException("Fail to save photo at: " + savePath + "/" + IMAGE_NAME);
		}
		
		log("------------ save photo success at: " + savePath + "/" + IMAGE_NAME);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press sends Cancel; held-key repeats are ignored, and super still
        // handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	sendBackToUnity(EUnityResult.Cancel);
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 传消息回unity
	 * @param result 给unity返回的结果
	 */
	private void sendBackToUnity(EUnityResult result) {
		log("------------ send back to unity: " + result.toString());
		// Unity calls the method named unityCallback on the object named unityGameObject, with the
		// result name as its argument.
		UnityPlayer.UnitySendMessage(unityGameObject, unityCallback, result.toString());
	}
	
	private void log(String msg) {
		// All messages are logged at error level.
		Log.e(logTag, msg);
	}

}
