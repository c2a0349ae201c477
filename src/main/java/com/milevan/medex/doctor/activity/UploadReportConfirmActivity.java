/*
 * Collects up to nine photos for one report type and uploads them for a patient. onCreate checks
 * the type and patient id, sets the title and type label, and initView opens the photo picker
 * straight away. onActivityResult replaces selectedPhotos with the picked paths and closes the
 * screen if none remain. After confirmation, uploadImg resets the counters and calls upload, which
 * posts the images one at a time. Each callback recurses on the remaining list, counting successes
 * and failures and gathering the returned links in pics. Once the list is empty, those links are
 * submitted through NetworkHelper, whose callbacks show the summary or handle errors.
 */
package com.milevan.medex.doctor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.milevan.medex.doctor.BuildConfig;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.model.PatientImage;
import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.doctor.model.UploadImageResponse;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.widget.PhotoAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class UploadReportConfirmActivity extends BaseActivity implements NetworkHelper.OnNetOperateResponseListener {
	
	public static void start(Context context,int type,String patientId){
		Intent intent = new Intent(context,UploadReportConfirmActivity.class);		
		intent.putExtra("reportType", type);
		intent.putExtra("patientid", patientId);
		context.startActivity(intent);
	}
	
	String reportTypeStr;
	Toolbar mToolbar;
	int reportType;
	String patientId;
	RecyclerView recyclerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_report_confirm);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// -1 marks a missing extra; the report-type constants start at 0, so no valid type
		// collides with it.
		reportType = getIntent().getIntExtra("reportType",-1);
		patientId = getIntent().getStringExtra("patientid");
		if(reportType==-1||TextUtils.isEmpty(patientId)){
			showLongToast("参数异常");
			this.finish();
		}else{
			setActivityTitle(reportType);
			initView();
		}
	}
	
	/**
	 * reportTypeStr stays null for a type outside the four constants; it is later stamped on every
	 * uploaded image link.
	 */
	private void setActivityTitle(int reportType){
		switch (reportType) {
		case UploadReportActivity.FLAG_REPORT_TYPE_MEDICAL_RECORD:
			this.setTitle("上传病历记录");
			reportTypeStr = "病历记录";
			break;
		case UploadReportActivity.FLAG_REPORT_TYPE_TEST_RECORD:
			this.setTitle("上传检验记录");
			reportTypeStr = "检验记录";
			break;
		case UploadReportActivity.FLAG_REPORT_TYPE_CHECK_RECORD:
			this.setTitle("上传检查记录");
			reportTypeStr = "检查记录";
			break;
		case UploadReportActivity.FLAG_REPORT_TYPE_OTHER_RECORD:
			this.setTitle("上传其它记录");
			reportTypeStr = "其它记录";
			break;	
		}
	}
	
	
	Button submitBtn;
	ArrayList<String> selectedPhotos = new ArrayList<String>();
	PhotoAdapter photoAdapter;
	private void initView(){
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		photoAdapter = new PhotoAdapter(this, selectedPhotos);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(photoAdapter);
        
        submitBtn = (Button)findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UploadReportConfirmActivity.this).setMessage("确认上传?")
				 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         uploadImg(selectedPhotos);
                     }
                 })
                 .setNegativeButton("取消", null)
                 .create().show();
			}
		});
        
        // The picker opens as soon as the screen does, limited to nine photos with a camera
        // option; its result comes back in onActivityResult under REQUEST_CODE.
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setPhotoCount(9);
        intent.setShowCamera(true);
        startActivityForResult(intent, REQUEST_CODE);
	}

	public static final int REQUEST_CODE = 1;
	/**
	 * Uses the same request code as the picker, so a RESULT_OK coming back from here replaces the
	 * selection just as a picker result does.
	 */
	public  void previewPhoto(Intent intent) {
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			List<String> photos = null;
			if (data != null) {
				photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			// The result replaces the selection rather than adding to it; a RESULT_OK with no
			// photo list leaves it empty.
			selectedPhotos.clear();
			if (photos != null) {
				selectedPhotos.addAll(photos);
				for(String s:photos){
					Log.e("Photo",s);
				}
			}
			photoAdapter.notifyDataSetChanged();
		}
		
		// Runs for every result, including a cancel: if nothing is selected, for example after
		// backing out of the first picker, the screen closes.
		if(selectedPhotos.size()==0){
			this.finish();
		}
		
		Log.e("result", requestCode+"  "+resultCode+"  "+selectedPhotos.size());
	}
	
	@Override
	public void onBackPressed(){
		exitConfirm();
	}
		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exitConfirm();
			break;				
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void exitConfirm(){
		// Only asks for confirmation when closing would discard selected photos.
		if(selectedPhotos.size()!=0){
			new AlertDialog.Builder(this)
			 .setMessage("确认放弃上传?")
			 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	             
	             @Override
	             public void onClick(DialogInterface dialog, int which) {
	            	 finish();
	             }
	         })
	         .setNegativeButton("取消", null)
	         .create().show();
		
		}else{
		 finish();	
		}
	}
	
	/**
	 * Request code for the final submit of the collected image links.
	 */
	public static final int NETWORK_REQUEST_CODE = 0x02;
	/**
	 * Progress state shared by upload and its callbacks; successCount + failCount is the number of
	 * images processed so far.
	 */
	int successCount;
	int failCount;
	int imgCount;
	int currentNo;
	
	RequestParams params;
	HttpUtils http = new HttpUtils();
	/**
	 * Format arguments are total, succeeded, failed, current number and percent; %% prints a
	 * literal percent sign.
	 */
	String uploadHint = "上传中，共%s张，已上传%s张，失败%s张。\n当前上传第%s张，当前进度：%s%%";
	String uploadResult = "上传完成，共%s张，成功上传%s张，失败%s张。";
	
	private void uploadImg(List<String> imgPaths){
		if(imgPaths == null || imgPaths.size()==0){
			showLongToast("请先选择图片");
			return ;
		}
		// The total is fixed here from the copied selection and stays the same for the whole run.
		imgCount = imgPaths.size();
		successCount = 0;
		failCount = 0;
		// Cleared so that links from an earlier run are not submitted again.
		pics.clear();
		HttpUtils http = new HttpUtils();
		params = new RequestParams();
		// upload() consumes the list it is given, so keep the selection for a retry
		upload(http,new ArrayList<String>(imgPaths));
	}
	
	ArrayList<PicEntitry> pics = new ArrayList<PicEntitry>();
	
	// Uploads the images one by one, then submits the collected image links
	private void upload(final HttpUtils http,final List<String> imgPaths){
		// Base case: every path has been taken off the list and handled.
		if(imgPaths.size()==0){		
			
			showProgressDialog(false, null);
			
			// Submits only when at least one link was collected; if none was, the summary is shown
			// directly and OK closes the screen.
			if(successCount>0){
				PatientImage pi = new PatientImage();
				pi.setData(pics);
				String data = new Gson().toJson(pi);
				Log.e("pic data size",pi.getData().size()+"");
				Log.e("pic data",data);
				NetworkHelper.uploadPatientImage(NETWORK_REQUEST_CODE, patientId, data, this);
			}else{
				new AlertDialog.Builder(UploadReportConfirmActivity.this).setTitle("上传完成").setMessage(String.format(uploadResult,imgCount,successCount,failCount))
				 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		            	 finish();
		             }}).setCancelable(false).create().show();
			}
			
		}else{		
			// One-based position of the image being sent; for example, after 2 successes and 1
			// failure it is 4.
			currentNo = successCount+failCount+1;
			
			String path = imgPaths.get(0);	
			// Removing the head advances the loop; every branch below calls upload again on the
			// shortened list.
			imgPaths.remove(0);
						
			// Empty paths and files that do not exist count as failures without sending any
			// request.
			if(TextUtils.isEmpty(path)){
				failCount++;
				upload(http,imgPaths);
			}else{
				File file = new File(path);
				if(!file.exists()){
					failCount++;
					upload(http,imgPaths);
				}else{
					RequestParams params = new RequestParams();  
					params.addBodyParameter("upd_image", file);  
					// Posts the file as the multipart field upd_image; only one request is in
					// flight at a time, because the next one starts from this request's callback.
					http.send(HttpRequest.HttpMethod.POST, BuildConfig.SERVER_URL + "app_image_upload.do",  params, new RequestCallBack<String>() {
					    @Override
					    public void onStart() {
					    	String mes = String.format(uploadHint, String.valueOf(imgCount),String.valueOf(successCount),String.valueOf(failCount),String.valueOf(currentNo),"0");
					    	showProgressDialog(true, mes);
					    }
	
					    @Override
					    public void onLoading(long total, long current, boolean isUploading) {
					    	// Percent of bytes sent so far; for example, 30000 of 120000 gives 25.
					    	int progress = (int)(((double)current / (double)total)*100);
					    	String mes = String.format(uploadHint, String.valueOf(imgCount),String.valueOf(successCount),String.valueOf(failCount),String.valueOf(currentNo),String.valueOf(progress));
					    	showProgressDialog(true, mes);
					    }
	
					    @Override
					    public void onSuccess(ResponseInfo<String> responseInfo) {
					    	String result = responseInfo.result;
					    	// An answer without image links counts as a failed upload.
					    	try {
					    		UploadImageResponse uir = new Gson().fromJson(result, UploadImageResponse.class);
					    		PicEntitry pic = uir.getImage_links();
					    		// Each link is tagged with the report type label so the submitted
					    		// list records which kind of report it belongs to.
					    		pic.setType(reportTypeStr);
					    		Log.e("result", responseInfo.result);
					    		pics.add(pic);
					    		successCount++;
					    	} catch (Exception e) {
					    		failCount++;
					    	}
					    	upload(http,imgPaths);			
					    }
	
					    @Override
					    public void onFailure(HttpException error, String msg) {
					    	failCount++;
					    	upload(http,imgPaths);	
					    }
					});
				}
			}		
		}		
	}
	
	@Override
	public void onPreExecute(int requestCode) {
		// Shown while NetworkHelper sends the collected links.
		showProgressDialog(true, "提交图片信息中...");
	}

	@Override
	public void OnNetOperateSuccess(int requestCode, Object result) {
		showProgressDialog(false, null);
		// The summary uses the counts from the image phase; the dialog cannot be cancelled, and OK
		// closes the screen.
		new AlertDialog.Builder(UploadReportConfirmActivity.this).setTitle("上传完成").setMessage(String.format(uploadResult,imgCount,successCount,failCount))
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	 finish();
             }}).setCancelable(false).create().show();
	}

	@Override
	public void OnNetOperateError(int requestCode, int errorCode,String errorMsg) {
		showProgressDialog(false, null);
		switch (errorCode) {
		// Error 601 sends the user to login; any other code shows a failure hint, and the screen
		// stays open with its selection.
		case 601:
			startLoginSinceTokenExpire();
			break;
		default:
			showNetOperateFailHint("上传图片失败", errorMsg, errorCode);
			break;		
		}
	}
}
