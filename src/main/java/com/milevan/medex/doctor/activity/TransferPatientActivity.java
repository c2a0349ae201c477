/*
 * Hosts a screen with three tabs (all doctors, favourite doctors, own doctors) that share one
 * content container. start passes an optional Patient extra. onCreate binds the views, reads that
 * extra into patient and opens the all-doctor tab. Each tab click goes through a switch method
 * that compares currentFragment with that tab's constant. changeContent then hides the keyboard,
 * builds the tab's fragment with patient as its argument, sets the toolbar title, replaces the
 * container and marks the tab as selected.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.fragment.TransferPatientAllDoctorFragment;
import com.milevan.medex.doctor.fragment.TransferPatientFavDoctorFragment;
import com.milevan.medex.doctor.fragment.TransferPatientOwnDoctorFragment;
import com.milevan.medex.doctor.model.Patient;

/**
 * 患者转诊
 */
public class TransferPatientActivity extends BaseActivity{

	
	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.tv_all_doctor)
	TextView allDoctorTv;
	@Bind(R.id.tv_fav_doctor)
	TextView favDoctorTv;
	@Bind(R.id.tv_own_doctor)
	TextView ownDoctorTv;
	
	@OnClick(R.id.tv_all_doctor)
	void switchToAllDoctor(){
		// currentFragment starts at 0, which matches no tab constant, so the first call from
		// initView always loads a fragment; clicking the tab already shown does nothing.
		if(currentFragment!=CURRENT_FRAGMENT_ALL_DOCTOR){
			changeContent(R.id.tv_all_doctor);
		}
	}
	
	@OnClick(R.id.tv_fav_doctor)
	void switchToFavDoctor(){
		if(currentFragment!=CURRENT_FRAGMENT_FAV_DOCTOR){
			changeContent(R.id.tv_fav_doctor);
		}
	}
	
	@OnClick(R.id.tv_own_doctor)
	void switchToOwnDoctor(){
		if(currentFragment!=CURRENT_FRAGMENT_OWN_DOCTOR){
			changeContent(R.id.tv_own_doctor);
		}
	}
	
	/**
	 * Holds the constant of the tab on screen, or 0 before the first switch.
	 */
	private int currentFragment = 0; //当前页面
	private static final int CURRENT_FRAGMENT_ALL_DOCTOR = 1;
	private static final int CURRENT_FRAGMENT_FAV_DOCTOR = 2;
	private static final int CURRENT_FRAGMENT_OWN_DOCTOR = 3;
	
	public static void start(Activity activity,Patient patient){
		Intent intent = new Intent(activity, TransferPatientActivity.class);
		intent.putExtra("patient", patient);
		activity.startActivity(intent);
	}
	
	Patient patient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_patient);
		ButterKnife.bind(this);
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Null when the screen was started without the extra; changeContent then shows each tab's
		// own title instead of the selection title.
		patient = (Patient) getIntent().getSerializableExtra("patient");
		// Has to be set before initView, because the first tab switch commits a transaction
		// through it.
		fragmentManager = getSupportFragmentManager();
		initView();
	}
	
	private void initView(){
		switchToAllDoctor();
	}
	
	FragmentManager fragmentManager;
	/**
	 * 切换fragment
	 * @param viewId 
	 */
	private void changeContent(int viewId){
		
		// Hides the keyboard first so one opened in the outgoing fragment is not left showing over
		// the new one.
		closeIme();
		
		switch (viewId) {
		case R.id.tv_all_doctor:
		{
			currentFragment = CURRENT_FRAGMENT_ALL_DOCTOR;	
			Fragment fragment = new TransferPatientAllDoctorFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("patient", patient);
			fragment.setArguments(bundle);
			// With a patient the title is the selection title; without one, the tab's own title is
			// shown.
			if(patient!=null){
				setActionBarTitle("选择专家");
			}else{
				setActionBarTitle("名医堂");
			}
			fragmentManager.beginTransaction().replace(R.id.layout_content, fragment).commit();
			updateTab(R.id.tv_all_doctor);
			break;
		}
		case R.id.tv_fav_doctor:
		{
			currentFragment = CURRENT_FRAGMENT_FAV_DOCTOR;
			Fragment fragment = new TransferPatientFavDoctorFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("patient", patient);
			fragment.setArguments(bundle);
			if(patient!=null){
				setActionBarTitle("选择专家");
			}else{
				setActionBarTitle("常用专家");
			}
			fragmentManager.beginTransaction().replace(R.id.layout_content, fragment).commit();
			updateTab(R.id.tv_fav_doctor);
			break;
			}
		case R.id.tv_own_doctor:
		{
			currentFragment = CURRENT_FRAGMENT_OWN_DOCTOR;
			Fragment fragment = new TransferPatientOwnDoctorFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("patient", patient);
			fragment.setArguments(bundle);
			// Unlike the other two tabs, this title does not depend on whether patient is set.
			setActionBarTitle("自请专家");
			fragmentManager.beginTransaction().replace(R.id.layout_content, fragment).commit();
			updateTab(R.id.tv_own_doctor);
			break;
			}
		default:
			break;
		}
		
	}
	
	/**
	 * With one of the three tab ids exactly one tab ends up selected; any other id would deselect
	 * all three.
	 */
	private void updateTab(int viewId){
		allDoctorTv.setSelected(viewId==R.id.tv_all_doctor);
		favDoctorTv.setSelected(viewId==R.id.tv_fav_doctor);
		ownDoctorTv.setSelected(viewId==R.id.tv_own_doctor);
	}
	
	private void closeIme(){
		  //关闭虚拟键盘 
		  View view = getCurrentFocus();  
		  // Without a focused view there is no window token to pass, so nothing is hidden.
		  if(view != null){  
			  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			  imm.hideSoftInputFromWindow(view.getWindowToken(),0);  
		  }  
    }
	
	public void setActionBarTitle(String rightTitle){
		getSupportActionBar().setTitle(rightTitle);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar up arrow closes the screen; the event is still passed on to the
			// superclass.
			finish();
			break;	
		}
		return super.onOptionsItemSelected(item);
	}


}
