/*
 * Lets a doctor pick photos of three credentials (work or practice certificate, title certificate,
 * qualification certificate), upload them one after another, and submit the resulting image links
 * for identity verification. On creation it reads the Doctor passed by start(), fetches any
 * previously uploaded credentials through NetworkHelper, and shows them via setDoctorImages. Each
 * time the screen resumes, it checks that the profile is complete and otherwise forces the user to
 * fill it in or leave. Picked paths are kept in picSelected by slot. Submitting runs upload()
 * recursively, one file per step, sharing counters and the pics list across HTTP callbacks, then
 * sends all links in one request.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.milevan.medex.doctor.BuildConfig;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.DoctorAuthInfo;
import com.milevan.medex.doctor.model.DoctorImage;
import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.doctor.model.UploadImageResponse;
import com.milevan.medex.doctor.util.LocalImageCache;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.util.UITools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class DoctorAuthActivity extends BaseActivity implements View.OnClickListener,
		NetworkHelper.OnNetOperateResponseListener {
	/**
	 * Request codes passed to NetworkHelper so the shared listener callbacks can tell the submit
	 * request from the initial fetch.
	 */
	private static final int REQUEST_CODE_NETWORK_OPERATE_UPLOAD_DOCTOR_IMAGE = 0;
	private static final int REQUEST_CODE_NETWORK_OPERATE_GET_DOCTOR_IMAGE = 1;

	/**
	 * Photo-picker request codes; each one maps to a fixed slot of picSelected in onActivityResult
	 * (ZYZS to 0, ZCZS to 1, ZGZS to 2).
	 */
	private static final int REQUEST_CODE_PICK_PHOTO_ZYZS = 2; // 工作证或执业证书
	private static final int REQUEST_CODE_PICK_PHOTO_ZCZS = 3; // 职称证书
	private static final int REQUEST_CODE_PICK_PHOTO_ZGZS = 4; // 资格证书

	Toolbar mToolbar;
	MenuItem menuItem;
	NetworkImageView zyzsImg, zczsImg, zgzsImg;
	/**
	 * Three slots filled by initData, in the order practice, title, qualification; an empty string
	 * marks a slot with no photo picked yet.
	 */
	ArrayList<String> picSelected = new ArrayList<String>();
	ImageLoader imageLoader;
	RequestParams params;
	/**
	 * Upload progress state shared between upload() and its HTTP callbacks; currentNo is the
	 * 1-based position of the file being sent.
	 */
	int imgCount, successCount, failCount, currentNo;
	HttpUtils http = new HttpUtils();
	/**
	 * Format arguments in order: total, succeeded, failed, current number, percent; the trailing
	 * %% prints a literal percent sign.
	 */
	String uploadHint = "上传中，共%s张，已上传%s张，失败%s张。\n当前上传第%s张，当前进度：%s%%";
	String uploadResult = "上传完成，共%s张，成功上传%s张，失败%s张。";
	/**
	 * Links returned for each successful upload, each tagged with its credential type, later
	 * serialized as the verification payload.
	 */
	ArrayList<PicEntitry> pics = new ArrayList<PicEntitry>();
	/**
	 * Type of the file currently uploading; set before each send and read in onSuccess, which
	 * works because only one upload is in flight at a time.
	 */
	String picType = "";

	Doctor doctor;

	/**
	 * The Doctor travels as a Serializable extra under the key "doctor", which onCreate reads
	 * back.
	 */
	public static void start(Context context, Doctor doctor) {
		Intent i = new Intent(context, DoctorAuthActivity.class);
		i.putExtra("doctor", doctor);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_auth);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		// Without a doctor every later step would dereference null, so the screen closes before
		// any views or network calls are set up.
		if (doctor == null) {
			showLongToast("参数异常");
			finish();
		} else {
			initView();
			initData();
			NetworkHelper.getDoctorAuthImages(
					REQUEST_CODE_NETWORK_OPERATE_GET_DOCTOR_IMAGE, this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkInfoCompletion(doctor);
	}

	/**
	 * Returns true only when all seven profile fields are non-empty. Otherwise it shows a
	 * non-cancelable dialog whose two buttons both finish this screen, one after opening
	 * InfoCompletionActivity with the same doctor.
	 */
	private boolean checkInfoCompletion(final Doctor doctor) {
		boolean flag;
		Log.e("main department", String.valueOf(doctor.getReferDepartments()));
		Log.e("sub department", String.valueOf(doctor.getSub_refer_departments()));
		if (!(TextUtils.isEmpty(doctor.getName())
				|| TextUtils.isEmpty(doctor.getType())
				|| TextUtils.isEmpty(doctor.getIdentityID())
				|| TextUtils.isEmpty(doctor.getReferHospital())
				|| TextUtils.isEmpty(doctor.getDoctorTitle())
				|| TextUtils.isEmpty(doctor.getSpecialties()) || TextUtils
					.isEmpty(doctor.getDepartPhone()))) {
			flag = true;
		} else {
			flag = false;
			new AlertDialog.Builder(this)
					.setMessage("您的个人信息不完整，无法进行实名认证操作，请先补全个人信息。")
					.setPositiveButton("立即补全", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(DoctorAuthActivity.this,
									InfoCompletionActivity.class);
							i.putExtra("doctor", doctor);
							startActivity(i);
							finish();
						}

					}).setNegativeButton("暂不补全", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).setCancelable(false).create().show();
		}

		return flag;
	}

	private void initView() {
		zyzsImg = (NetworkImageView) findViewById(R.id.img_zyzs);
		zczsImg = (NetworkImageView) findViewById(R.id.img_zczs);
		zgzsImg = (NetworkImageView) findViewById(R.id.img_zgzs);
		zyzsImg.setOnClickListener(DoctorAuthActivity.this);
		zczsImg.setOnClickListener(DoctorAuthActivity.this);
		zgzsImg.setOnClickListener(DoctorAuthActivity.this);
	}

	private void initData() {
		// Exactly three placeholders so set(index, path) in onActivityResult has a slot to
		// replace.
		for (int i = 0; i < 3; i++) {
			picSelected.add("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_zyzs:
			// Each credential opens the picker for a single photo with the camera allowed; the
			// request code records which slot the result fills.
			PhotoPickerIntent intent1 = new PhotoPickerIntent(this);
			intent1.setPhotoCount(1);
			intent1.setShowCamera(true);
			startActivityForResult(intent1, REQUEST_CODE_PICK_PHOTO_ZYZS);
			break;
		case R.id.img_zczs:
			PhotoPickerIntent intent2 = new PhotoPickerIntent(this);
			intent2.setPhotoCount(1);
			intent2.setShowCamera(true);
			startActivityForResult(intent2, REQUEST_CODE_PICK_PHOTO_ZCZS);
			break;
		case R.id.img_zgzs:
			PhotoPickerIntent intent3 = new PhotoPickerIntent(this);
			intent3.setPhotoCount(1);
			intent3.setShowCamera(true);
			startActivityForResult(intent3, REQUEST_CODE_PICK_PHOTO_ZGZS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> photos = data
					.getStringArrayListExtra("SELECTED_PHOTOS");
			// Only the first path is used, matching the single-photo limit set when the picker was
			// opened.
			String imgPath = photos.get(0);
			if (!TextUtils.isEmpty(imgPath)) {
				if (imageLoader == null) {
					imageLoader = new ImageLoader(
							BaseApplication.getInstance().getRequestQueue(),
							new LocalImageCache());
				}
				Log.e("imgPath", imgPath);
				switch (requestCode) {
				case REQUEST_CODE_PICK_PHOTO_ZYZS:
					uri = Uri.fromFile(new File(imgPath));
					try {
						zyzsImg.setImageBitmap(decodeUri(uri));
						// The path is stored only after the preview decodes, so a file that fails
						// to decode is never queued for upload.
						picSelected.set(0, imgPath);
					} catch (Exception e) {
						showLongToast("图片异常，请重试");
					}
					break;
				case REQUEST_CODE_PICK_PHOTO_ZCZS:
					uri = Uri.fromFile(new File(imgPath));
					try {
						zczsImg.setImageBitmap(decodeUri(uri));
						picSelected.set(1, imgPath);
					} catch (Exception e) {
						showLongToast("图片异常，请重试");
					}
					break;
				case REQUEST_CODE_PICK_PHOTO_ZGZS:
					uri = Uri.fromFile(new File(imgPath));
					try {
						zgzsImg.setImageBitmap(decodeUri(uri));
						picSelected.set(2, imgPath);
					} catch (Exception e) {
						showLongToast("图片异常，请重试");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Decodes a thumbnail in two passes. The first reads only the dimensions; the loop then
	 * doubles the sample size while both halved sides stay at least REQUIRED_SIZE. Example with
	 * REQUIRED_SIZE 160 px and a 1000x800 image: 500x400 passes (scale 2), 250x200 passes (scale
	 * 4), 125 fails, so the image decodes at scale 4, about 250x200.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(in, null, o);
		in.close();
		// The new size we want to scale to
		final int REQUIRED_SIZE = UITools.dp2px(80);
		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(selectedImage);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
		in.close();
		return bitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.doctor_auth, menu);
		menuItem = menu.findItem(R.id.action_submit);
		if (doctor != null) {
			// The same submit item reads "re-verify" for an already verified doctor and "submit
			// verification" otherwise.
			if (doctor.isAuth()) {
				menuItem.setTitle("重新认证");
			} else {
				menuItem.setTitle("提交认证");
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_submit:
			uploadImgPreExcute(picSelected);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPreExecute(int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_NETWORK_OPERATE_UPLOAD_DOCTOR_IMAGE:
			showProgressDialog(true, "提交中,请稍候...");
			break;
		case REQUEST_CODE_NETWORK_OPERATE_GET_DOCTOR_IMAGE:
			showProgressDialog(true, "加载中");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnNetOperateSuccess(int requestCode, Object result) {
		showProgressDialog(false, null);
		switch (requestCode) {
		case REQUEST_CODE_NETWORK_OPERATE_UPLOAD_DOCTOR_IMAGE:
			new AlertDialog.Builder(this).setMessage("上传成功，请耐心等待审核。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).setCancelable(false).create().show();
			break;
		case REQUEST_CODE_NETWORK_OPERATE_GET_DOCTOR_IMAGE:

			setDoctorImages(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
		showProgressDialog(false, null);
		// Code 601 means an expired token and sends the user to log in again, whichever request
		// failed.
		if (errorCode == 601) { // MedEx token 过期，重新登录
			startLoginSinceTokenExpire();
		} else if (requestCode == REQUEST_CODE_NETWORK_OPERATE_GET_DOCTOR_IMAGE) {
			showNetOperateFailHint("获取证件信息失败", errorMsg, errorCode);
		} else if (requestCode == REQUEST_CODE_NETWORK_OPERATE_UPLOAD_DOCTOR_IMAGE) {
			showNetOperateFailHint("上传图片失败", errorMsg, errorCode);
		}
	}

	/**
	 * Placeholders are set before any URL so a missing or failed download shows the upload button.
	 * The type strings matched here are the same ones upload() attaches to each link, so a
	 * submitted image returns to the same view; unknown types and entries without a large URL are
	 * ignored.
	 */
	private void setDoctorImages(Object result) {
		DoctorAuthInfo authInfo = (DoctorAuthInfo) result;
		zyzsImg.setDefaultImageResId(R.drawable.ic_btn_upload);
		zgzsImg.setDefaultImageResId(R.drawable.ic_btn_upload);
		zczsImg.setDefaultImageResId(R.drawable.ic_btn_upload);
		zyzsImg.setErrorImageResId(R.drawable.ic_btn_upload);
		zgzsImg.setErrorImageResId(R.drawable.ic_btn_upload);
		zczsImg.setErrorImageResId(R.drawable.ic_btn_upload);
		if (result != null) {
			List<PicEntitry> imgData = authInfo.getData();
			for (PicEntitry pic : imgData) {
				if (pic != null) {
					String picType = pic.getType();
					if (!TextUtils.isEmpty(picType)) {
						String picUrl = pic.getLarge();
						if (!TextUtils.isEmpty(picUrl)) {
							switch (picType) {
							case "工作证或执业证书":
								zyzsImg.setImageUrl(picUrl, BaseApplication
										.getInstance().getImageLoader());
								break;
							case "职称证书":
								zczsImg.setImageUrl(picUrl, BaseApplication
										.getInstance().getImageLoader());
								break;
							case "资格证书":
								zgzsImg.setImageUrl(picUrl, BaseApplication
										.getInstance().getImageLoader());
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader = null;
	}

	/**
	 * Refuses to start unless all three slots hold a path, so imgCount is always 3 when uploading
	 * begins. Counters and pics are reset so a repeated submit does not mix in earlier results.
	 */
	private void uploadImgPreExcute(ArrayList<String> picSelected) {
		imgCount = 0;
		for (String s : picSelected) {
			if (TextUtils.isEmpty(s)) {
				showLongToast("请同时选择执业证书，职称证书，资格证书同时上传。");
				return;
			} else {
				imgCount++;
			}
		}
		successCount = 0;
		failCount = 0;
		pics.clear();
		HttpUtils http = new HttpUtils();
		params = new RequestParams();
		// upload() consumes the list it is given, so keep the selection intact
		upload(http, new ArrayList<String>(picSelected));

	}

	/**
	 * Sends the head of imgPaths, and each callback calls upload() again with the rest, so files
	 * go strictly in sequence. Once the list is empty, the collected links are submitted if at
	 * least one upload succeeded; otherwise only a summary dialog is shown.
	 */
	private void upload(final HttpUtils http, final ArrayList<String> imgPaths) {
		if (imgPaths.size() == 0) {
			showProgressDialog(false, null);
			if (successCount > 0) {
				DoctorImage pi = new DoctorImage();
				pi.setData(pics);
				String data = new Gson().toJson(pi);
				Log.e("pic data size", pi.getData().size() + "");
				Log.e("pic data", data);
				NetworkHelper.requestDoctorAuth(
						REQUEST_CODE_NETWORK_OPERATE_UPLOAD_DOCTOR_IMAGE, data,
						this);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("上传完成")
						.setMessage(
								String.format(uploadResult, imgCount,
										successCount, failCount))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).setCancelable(false).create().show();
			}
		} else {
			// Example: after one success and one failure, currentNo is 3.
			currentNo = successCount + failCount + 1;
			final String path = imgPaths.get(0);

			// The type comes from how many paths remain, which relies on the slot order: 3
			// remaining means the practice certificate, 2 the title certificate, 1 the
			// qualification certificate.
			int remainCount = imgPaths.size();
			switch (remainCount) {
			case 1:
				picType = "资格证书";
				break;
			case 2:
				picType = "职称证书";
				break;
			case 3:
				picType = "工作证或执业证书";
				break;
			default:
				break;
			}
			// The head is removed before any branch, so every recursive call works on a shorter
			// list and the recursion ends.
			imgPaths.remove(0);
			Log.e("picType", picType);
			if (TextUtils.isEmpty(path)) {
				upload(http, imgPaths);
			} else {
				File file = new File(path);
				// A missing file counts as a failure without a network call, and the chain moves
				// on.
				if (!file.exists()) { // 文件可能被删除
					failCount++;
					upload(http, imgPaths);
				} else {
					RequestParams params = new RequestParams();
					params.addBodyParameter("upd_image", file);
					http.send(HttpRequest.HttpMethod.POST, BuildConfig.SERVER_URL + "app_image_upload.do", params,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
									showProgressDialog(true, String.format(
											uploadHint, String.valueOf(imgCount),
											String.valueOf(successCount),
											String.valueOf(failCount),
											String.valueOf(currentNo),
											"0"));
								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {
									// Computed in double so integer division does not floor to 0;
									// for example, 512 of 2048 bytes gives 25.
									int progress =(int) (current / (double) total * 100);
									showProgressDialog(true, String.format(
											uploadHint, String.valueOf(imgCount),
											String.valueOf(successCount),
											String.valueOf(failCount),
											String.valueOf(currentNo),
											String.valueOf(progress)));
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									successCount++;
									String result = responseInfo.result;
									UploadImageResponse uir = new Gson()
											.fromJson(result,
													UploadImageResponse.class);
									// The returned links are tagged with the type captured before
									// this send and collected for the final payload.
									PicEntitry pic = uir.getImage_links();
									pic.setType(picType);
									Log.e("result", responseInfo.result);
									pics.add(pic);
									upload(http, imgPaths);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failed file is counted but does not stop the rest of the
									// chain.
									failCount++;
									upload(http, imgPaths);
								}

							});
				}

			}
		}
	}
}
