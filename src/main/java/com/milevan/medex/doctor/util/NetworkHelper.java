/*
 * Wraps each server operation of the doctor app as a static method that builds a map of string
 * parameters keyed by a "method" name, sends it as a GsonPostRequest on the application's shared
 * request queue, and reports back through OnNetOperateResponseListener tagged with the caller's
 * requestCode. Every request method calls onPreExecute first; some then check their arguments and
 * report an error at once without sending, and the rest wait for one Volley callback. A reply is
 * checked at two levels: the top-level status through parseResponse, then the inner code of its
 * data, where 0 means success and other codes become errors, some with a fixed message. The shared
 * helpers use fixed negative codes: -1 for unreadable data, -2 for bad arguments, -401 for a
 * Volley server error and -400 for other network failures. Session values (user id, token,
 * exchange rate) are read from the BaseApplication singleton each time a method is called.
 */
package com.milevan.medex.doctor.util;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.DoctorAuthInfo;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.doctor.model.PointExchangeRate;
import com.milevan.medex.doctor.model.RechargeOrder;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.request.GsonPostRequest;
import com.milevan.medex.doctor.response.GetDoctorAuthInfoResponse;
import com.milevan.medex.doctor.response.GetDoctorInfoResponse;
import com.milevan.medex.doctor.response.GetPatientImageResponse;
import com.milevan.medex.doctor.response.GetPatientListResponse;
import com.milevan.medex.doctor.response.GetPointExchangeRateResponse;
import com.milevan.medex.doctor.response.GetProvinceResponse;
import com.milevan.medex.doctor.response.GetRechargeOrderResponse;
import com.milevan.medex.doctor.response.GetTransferDepartmentsResponse;
import com.milevan.medex.doctor.response.GetTransferDoctorsResponse;
import com.milevan.medex.doctor.response.GetTransferHospitalsResponse;
import com.milevan.medex.doctor.response.LoginResponse;
import com.milevan.medex.doctor.response.SimpleResponse;
import com.milevan.medex.doctor.response.UploadPatientImageResponse;
import com.loyea.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state of its own: each static method works only on its arguments, a fresh parameter map
 * and the session values read from BaseApplication, so the requestCode passed back is what lets
 * one listener tell the replies of several calls apart.
 */
public class NetworkHelper {

	/**
	 * Callback contract for every request method: onPreExecute is called once at the start, then
	 * normally one of OnNetOperateSuccess or OnNetOperateError per request, each carrying back the
	 * requestCode given to the request method.
	 */
	public interface OnNetOperateResponseListener {

		/**
		 * Called synchronously inside the request method before any argument check or network
		 * work, so it also runs for calls that end in an immediate argument error.
		 */
		public void onPreExecute(int requestCode);

		/**
		 * The result type depends on the operation: login passes the whole ResponseData,
		 * getDoctorInfo a Doctor, list queries a List or String array, order calls an order id
		 * String, and calls with no payload an empty string.
		 */
		public void OnNetOperateSuccess(int requestCode, Object result);

		/**
		 * errorCode is one of the negative local codes from the helpers below, a non-zero
		 * top-level status, or the server's inner code; message may be empty when no text is
		 * mapped for that code.
		 */
		public void OnNetOperateError(int requestCode, int errorCode,
				String message);
	}

	/**
	 * Reports invalid caller input with code -2 instead of sending anything; callers invoke it
	 * right after onPreExecute, so the listener sees the start and the failure within the same
	 * call.
	 */
	public static void handleInputArgumentError(int requestCode,
			OnNetOperateResponseListener mListener) {
		mListener.OnNetOperateError(requestCode, -2, "参数异常");
	}

	/**
	 * First of the two checks on each reply: a status of 0 returns true and lets the caller read
	 * the inner data; any other status is reported at once with that status as errorCode and
	 * returns false, so the caller does nothing more for that reply. Example: status 5 gives
	 * OnNetOperateError(requestCode, 5, server-error message) and false.
	 */
	public static boolean parseResponse(int status, int requestCode,
			OnNetOperateResponseListener mListener) {
		boolean result;
		switch (status) {
		case 0:
			result = true;
			break;
		default:
			mListener.OnNetOperateError(requestCode, status, "服务器异常");
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Turns any exception raised while reading a reply into error code -1 after printing the stack
	 * trace. Callers throw IllegalArgumentException on purpose for required fields that are
	 * missing, and a null reply or null data arrives here as a NullPointerException.
	 */
	public static void handleParseException(Exception e, int requestCode,
			OnNetOperateResponseListener mListener) {
		e.printStackTrace();
		mListener.OnNetOperateError(requestCode, -1, "数据异常");
	}

	/**
	 * Maps every Volley failure to one of two local codes, so the listener never sees the HTTP
	 * status itself.
	 */
	public static void handleErrorResponse(VolleyError error, int requestCode,
			OnNetOperateResponseListener mListener) {
		error.printStackTrace();
		// The test is on the error's string form, which for a Throwable starts with its class
		// name; a Volley ServerError therefore gives -401, while time-outs, lost connections and
		// other failures give -400.
		if (error.toString().contains("ServerError")) {
			mListener.OnNetOperateError(requestCode, -401, "服务器异常，请稍候再试");
		} else {
			mListener.OnNetOperateError(requestCode, -400, "网络异常，请检查您的网络连接");
		}
	}

	/**
	 * Signs the doctor in with a user name and an already encrypted password; the token received
	 * is not stored here but handed to the listener inside the ResponseData, while the other
	 * methods read their token from BaseApplication.
	 */
	public static void login(final int requestCode, String userName,
			String encryptPw, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		String manufacturer = Build.MANUFACTURER;// 设备厂商
		String model = Build.MODEL;// 设备型号
		// Joins manufacturer, model and the app's device UUID with "###"; for manufacturer "maker"
		// and model "m1" the value is "maker###m1###" followed by the UUID.
		String deviceName = manufacturer + "###" + model + "###"
				+ DeviceUtil.getUUID(BaseApplication.getInstance());
		Log.e("device", deviceName);
		// Login sends no token because none exists yet; the server operation is chosen by the
		// "method" key, a pattern every parameter map in this class follows.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_doctor_login");
		params.put("userid", userName);
		params.put("password", encryptPw);
		params.put("devicename", deviceName);

		// The request is built from the parameter map, the Gson target class and two anonymous
		// listeners; requestCode and mListener are final so these inner classes can capture them.
		GsonPostRequest<LoginResponse> request = new GsonPostRequest<LoginResponse>(
				params, LoginResponse.class,
				new Response.Listener<LoginResponse>() {

					@Override
					public void onResponse(LoginResponse response) {
						try {
							// When the status is non-zero, parseResponse has already reported the
							// error, so this block is skipped and nothing else reaches the
							// listener.
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<Doctor> loginData = response
										.getData();
								// Inner code 0 means success; 401, 402 and 403 get fixed messages
								// for a wrong user name or password, a device barred from login
								// and an account barred from login, and any other code goes
								// through with an empty message.
								switch (loginData.getCode()) {
								case 0:
									Doctor myDoctor = loginData
											.getInformation();
									String token = loginData.getToken();
									// A success reply without a doctor or with an empty token is
									// treated as malformed: the thrown exception is caught below
									// and becomes error -1, so the listener never gets a login
									// result lacking either value.
									if (null == myDoctor
											|| TextUtils.isEmpty(token)) {
										throw new IllegalArgumentException();
									}
									mListener.OnNetOperateSuccess(requestCode,
											loginData);
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											loginData.getCode(), "用户名或密码错误");
									break;
								case 402:
									mListener.OnNetOperateError(requestCode,
											loginData.getCode(), "该设备已被禁止登录");
									break;
								case 403:
									mListener.OnNetOperateError(requestCode,
											loginData.getCode(), "该账号已被禁止登录");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											loginData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							// This catch also covers exceptions thrown by the listener's own
							// OnNetOperateSuccess, which would then be followed by an error
							// callback with -1.
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		// Nothing is sent until the request joins the shared queue; the replies come back through
		// the listeners above after this method has returned.
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Loads the signed-in doctor's profile, with the type fixed to doctor.
	 */
	public static void getDoctorInfo(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_user_info");
		// userid and requester both come from the session, so this call always asks about the
		// signed-in doctor.
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("type", "doctor");
		GsonPostRequest<GetDoctorInfoResponse> request = new GsonPostRequest<GetDoctorInfoResponse>(
				params, GetDoctorInfoResponse.class,
				new Response.Listener<GetDoctorInfoResponse>() {

					@Override
					public void onResponse(GetDoctorInfoResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<Doctor> infoData = response
										.getData();
								switch (infoData.getCode()) {
								case 0:
									// Only the Doctor object is passed on, unlike login, which
									// passes the whole ResponseData; a missing doctor becomes
									// error -1 through the catch.
									Doctor myDoctor = infoData.getInformation();
									if (null == myDoctor) {
										throw new IllegalArgumentException();
									}
									mListener.OnNetOperateSuccess(requestCode,
											myDoctor);
									break;
								// Codes 401 to 403 carry messages for a missing doctor account, a
								// missing patient account and no permission; 601 and unknown codes
								// go through with an empty message.
								case 401:
									mListener.OnNetOperateError(requestCode,
											infoData.getCode(), "医生账号不存在");
									break;
								case 402:
									mListener.OnNetOperateError(requestCode,
											infoData.getCode(), "患者账号不存在");
									break;
								case 403:
									mListener.OnNetOperateError(requestCode,
											infoData.getCode(), "用户无权进行该操作");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											infoData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											infoData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Lists the signed-in doctor's patients, filtered by name on the server.
	 */
	public static void getPatientList(final int requestCode, String name,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		// A null or empty name is sent as an empty string, so the name key is always present in
		// the map.
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_patient_list");
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("name", name);
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetPatientListResponse> request = new GsonPostRequest<GetPatientListResponse>(
				params, GetPatientListResponse.class,
				new Response.Listener<GetPatientListResponse>() {

					@Override
					public void onResponse(GetPatientListResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<List<Patient>> myPatientListData = response
										.getData();
								switch (myPatientListData.getCode()) {
								case 0:
									List<Patient> patientList = myPatientListData
											.getInformation();
									// A null list in a success reply is replaced by a new empty
									// ArrayList, so the listener can iterate the result without a
									// null check; any non-zero inner code is an error with no
									// message.
									if (null != patientList) {
										mListener.OnNetOperateSuccess(
												requestCode, patientList);
									} else {
										List<Patient> emptyList = new ArrayList<Patient>();
										mListener.OnNetOperateSuccess(
												requestCode, emptyList);
									}
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											myPatientListData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches hospital names for a city; a null or empty city is rejected with -2 before any
	 * request is built.
	 */
	public static void getTransferHospitals(final int requestCode,
			String addr, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(addr)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_transfer_hospital_list");
			params.put("userid", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("city", addr);
			GsonPostRequest<GetTransferHospitalsResponse> request = new GsonPostRequest<GetTransferHospitalsResponse>(
					params, GetTransferHospitalsResponse.class,
					new Response.Listener<GetTransferHospitalsResponse>() {

						@Override
						public void onResponse(
								GetTransferHospitalsResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<String[]> transferHospitalData = response
											.getData();
									switch (transferHospitalData.getCode()) {
									case 0:
										String[] hospitals = transferHospitalData
												.getInformation();
										// A null array becomes a zero-length one, so a success
										// result here is always a non-null String[].
										if (null != hospitals) {
											mListener
													.OnNetOperateSuccess(
															requestCode,
															hospitals);
										} else {
											mListener
													.OnNetOperateSuccess(
															requestCode,
															new String[0]);
										}
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode,
												transferHospitalData.getCode(),
												"获取转诊医院失败");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode,
												transferHospitalData.getCode(),
												"");
										break;
									default:
										mListener
												.OnNetOperateError(
														requestCode,
														transferHospitalData
																.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Fetches department names for one hospital; unlike the city check above, only null is
	 * rejected, so an empty hospital name is still sent.
	 */
	public static void getTransferDepartments(final int requestCode,
			String hospital, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (null == hospital) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_transfer_department_list");
			params.put("userid", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("hospital", hospital);
			GsonPostRequest<GetTransferDepartmentsResponse> request = new GsonPostRequest<GetTransferDepartmentsResponse>(
					params, GetTransferDepartmentsResponse.class,
					new Response.Listener<GetTransferDepartmentsResponse>() {

						@Override
						public void onResponse(
								GetTransferDepartmentsResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<String[]> transferDepartmentData = response
											.getData();
									switch (transferDepartmentData.getCode()) {
									case 0:
										String[] departments = transferDepartmentData
												.getInformation();
										if (null != departments) {
											mListener
													.OnNetOperateSuccess(
															requestCode,
															departments);
										} else {
											mListener
													.OnNetOperateSuccess(
															requestCode,
															new String[0]);
										}
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode,
												transferDepartmentData
														.getCode(), "获取支持转诊科室失败");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode,
												transferDepartmentData
														.getCode(), "");
										break;
									default:
										mListener
												.OnNetOperateError(
														requestCode,
														transferDepartmentData
																.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Fetches the city list of a single province, whose name is fixed in the parameters, so
	 * callers pass only a requestCode and a listener.
	 */
	public static void getCitiesOfZhejiang(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_city_list");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("province", "浙江");
		GsonPostRequest<GetProvinceResponse> request = new GsonPostRequest<GetProvinceResponse>(
				params, GetProvinceResponse.class,
				new Response.Listener<GetProvinceResponse>() {

					@Override
					public void onResponse(GetProvinceResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<String[]> provinceCityData = response
										.getData();
								switch (provinceCityData.getCode()) {
								case 0:
									String[] cities = provinceCityData
											.getInformation();
									// Here a null city array is not replaced with an empty one but
									// thrown as malformed data, so the listener gets error -1
									// instead of an empty success.
									if (null != cities) {
										mListener.OnNetOperateSuccess(
												requestCode, cities);
									} else {
										throw new IllegalArgumentException();
									}
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											provinceCityData.getCode(),
											"获取城市数据失败");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											provinceCityData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											provinceCityData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Searches doctors by any mix of city, name, hospital, department and service type; no user id
	 * or token is sent with this query.
	 */
	public static void searchTransferDoctors(final int requestCode,
			String city, String name, String hospital, String department,
			String serviceType, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		// Each null filter is sent as an empty string so the parameter map never holds a null
		// value.
		if (null == city) {
			city = "";
		}
		if (null == name) {
			name = "";
		}
		if (null == hospital) {
			hospital = "";
		}
		if (null == department) {
			department = "";
		}
		if (null == serviceType) {
			serviceType = "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_search_transfer_doctors");
		params.put("city", city);
		params.put("name", name);
		params.put("hospital", hospital);
		params.put("department", department);
		params.put("serviceType", serviceType);
		// has_hly_service, cp and ps are fixed at 1, 1 and 999 on every call; callers have no way
		// to change them.
		params.put("has_hly_service", "1");
		params.put("cp", "1");
		params.put("ps", "999");

		GsonPostRequest<GetTransferDoctorsResponse> request = new GsonPostRequest<GetTransferDoctorsResponse>(
				params, GetTransferDoctorsResponse.class,
				new Response.Listener<GetTransferDoctorsResponse>() {

					@Override
					public void onResponse(GetTransferDoctorsResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<List<Doctor>> transferDoctorData = response
										.getData();
								switch (transferDoctorData.getCode()) {
								case 0:
									List<Doctor> doctors = transferDoctorData
											.getInformation();
									// The list is passed on as received, so a null list reaches
									// the listener as a null success result, unlike
									// getPatientList.
									mListener.OnNetOperateSuccess(requestCode,
											doctors);

									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(),
											"获取转诊医生数据失败");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Uploads image data for one patient: patientId goes in the userid key while the signed-in
	 * doctor is the requester. Both patientId and data must be non-empty, or -2 is reported and
	 * nothing is sent.
	 */
	public static void uploadPatientImage(final int requestCode,
			String patientId, String data,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(patientId)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_upload_patient_image_info");
			params.put("userid", patientId);
			params.put("requester", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("data", data);
			GsonPostRequest<UploadPatientImageResponse> request = new GsonPostRequest<UploadPatientImageResponse>(
					params, UploadPatientImageResponse.class,
					new Response.Listener<UploadPatientImageResponse>() {

						@Override
						public void onResponse(
								UploadPatientImageResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<Void> uploadPatientimageData = response
											.getData();
									switch (uploadPatientimageData.getCode()) {
									case 0:
										// The reply carries no payload, so success hands back an
										// empty string as the result.
										mListener.OnNetOperateSuccess(
												requestCode, "");
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode,
												uploadPatientimageData.getCode(),
												"");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode,
												uploadPatientimageData.getCode(),
												"");
										break;
									default:
										mListener
												.OnNetOperateError(
														requestCode,
														uploadPatientimageData
																.getCode(), "");
										break;
									}
								}

							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Fetches a patient's images with the same userid and requester split as the upload, and with
	 * cp and ps fixed at 1 and 999.
	 */
	public static void getPatientImage(final int requestCode, String patientId,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);

		if (TextUtils.isEmpty(patientId)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_get_patient_image_info");
			params.put("userid", patientId);
			params.put("requester", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("cp", "1");
			params.put("ps", "999");
			GsonPostRequest<GetPatientImageResponse> request = new GsonPostRequest<GetPatientImageResponse>(
					params, GetPatientImageResponse.class,
					new Response.Listener<GetPatientImageResponse>() {

						@Override
						public void onResponse(GetPatientImageResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<List<PicEntitry>> patientImageData = response
											.getData();

									switch (patientImageData.getCode()) {
									case 0:
										List<PicEntitry> list = patientImageData
												.getInformation();
										// A null list becomes an empty ArrayList before success is
										// reported, so the result is never null.
										if (null != list) {
											mListener
													.OnNetOperateSuccess(
															requestCode, list);
										} else {
											list = new ArrayList<PicEntitry>();
											mListener
													.OnNetOperateSuccess(
															requestCode, list);
										}
										break;
									case 401:
										mListener
												.OnNetOperateError(
														requestCode,
														patientImageData
																.getCode(), "");
										break;
									case 601:
										mListener
												.OnNetOperateError(
														requestCode,
														patientImageData
																.getCode(), "");
										break;
									default:
										mListener
												.OnNetOperateError(
														requestCode,
														patientImageData
																.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}

	}

	/**
	 * Submits the doctor's own authentication data; data must be non-empty, and success carries an
	 * empty string.
	 */
	public static void requestDoctorAuth(final int requestCode, String data,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(data)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_doctor_auth_request");
			params.put("requester", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("data", data);
			GsonPostRequest<SimpleResponse> request = new GsonPostRequest<SimpleResponse>(
					params, SimpleResponse.class,
					new Response.Listener<SimpleResponse>() {

						@Override
						public void onResponse(SimpleResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<Void> responseData = response
											.getData();
									switch (responseData.getCode()) {
									case 0:
										mListener.OnNetOperateSuccess(
												requestCode, "");
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode,
												responseData.getCode(), "");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode,
												responseData.getCode(), "");
										break;
									default:
										mListener.OnNetOperateError(
												requestCode,
												responseData.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Reads the signed-in doctor's authentication info; the session user id fills both userid and
	 * requester.
	 */
	public static void getDoctorAuthImages(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_doctor_auth_images");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetDoctorAuthInfoResponse> request = new GsonPostRequest<GetDoctorAuthInfoResponse>(
				params, GetDoctorAuthInfoResponse.class,
				new Response.Listener<GetDoctorAuthInfoResponse>() {

					@Override
					public void onResponse(GetDoctorAuthInfoResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<DoctorAuthInfo> doctorAuthInfoData = response
										.getData();
								switch (doctorAuthInfoData.getCode()) {
								case 0:
									DoctorAuthInfo info = doctorAuthInfoData
											.getInformation();
									// info is passed on even when null, since no check is made on
									// it in a success reply.
									mListener.OnNetOperateSuccess(requestCode,
											info);
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											doctorAuthInfoData.getCode(), "");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											doctorAuthInfoData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											doctorAuthInfoData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches the points exchange rate; the rate is handed to the listener and not stored here,
	 * while getRechargeOrder reads its rate from BaseApplication.
	 */
	public static void getPointExchangeRate(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_get_point_exchange_rate");
		params.put("requester", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetPointExchangeRateResponse> request = new GsonPostRequest<GetPointExchangeRateResponse>(
				params, GetPointExchangeRateResponse.class,
				new Response.Listener<GetPointExchangeRateResponse>() {

					@Override
					public void onResponse(
							GetPointExchangeRateResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								// This reply's data is a PointExchangeRate object that carries the
								// inner code itself rather than a ResponseData wrapper; a null
								// object throws and becomes -1 through the catch.
								PointExchangeRate data = response.getData();
								switch (data.getCode()) {
								case 0:
									mListener.OnNetOperateSuccess(requestCode,
											data.getRate());
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Asks the server to send a verification code to a phone number; no token is sent, and the
	 * number must pass a local format check first.
	 */
	public static void requestVerCode(final int requestCode, String phone,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(phone)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			// matches() needs the whole string to fit: a 1 followed by exactly ten digits, eleven
			// characters in all. "12345678901" passes, while a ten-digit string or one with spaces
			// or a leading + is rejected with -2.
			Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				handleInputArgumentError(requestCode, mListener);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method", "mbl_request_ver_code");
				params.put("telephone", phone);
				params.put("type", "doctor");
				GsonPostRequest<SimpleResponse> request = new GsonPostRequest<SimpleResponse>(
						params, SimpleResponse.class,
						new Response.Listener<SimpleResponse>() {

							@Override
							public void onResponse(SimpleResponse response) {
								try {
									if (parseResponse(response.getStatus(),
											requestCode, mListener)) {
										ResponseData<Void> data = response
												.getData();
										int code = data.getCode();
										switch (code) {
										case 0:
											mListener.OnNetOperateSuccess(
													requestCode, "");
											break;
										case 401:
											mListener.OnNetOperateError(
													requestCode, code, "");
											break;
										// Only 402 gets a message, about the number exceeding its
										// request limit for the day; 401 and other codes go
										// through with an empty message.
										case 402:
											mListener
													.OnNetOperateError(
															requestCode,
															code,
															"当日该手机号码申请次数超过上限");
											break;
										default:
											mListener.OnNetOperateError(
													requestCode, code, "");
											break;
										}
									}
								} catch (Exception e) {
									handleParseException(e, requestCode,
											mListener);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								handleErrorResponse(error, requestCode,
										mListener);
							}
						});
				BaseApplication.getInstance().getRequestQueue().add(request);
			}
		}
	}

	/**
	 * Checks a code the user typed against the server, after the same empty and format checks on
	 * the phone; the code itself only has to be non-empty.
	 */
	public static void validateVerCode(final int requestCode, String phone,
			String vercode, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(vercode)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			Pattern p = Pattern.compile("[1]{1}[0-9]{10}");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				handleInputArgumentError(requestCode, mListener);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method", "mbl_validate_ver_code");
				params.put("telephone", phone);
				params.put("vercode", vercode);
				params.put("type", "doctor");
				GsonPostRequest<SimpleResponse> request = new GsonPostRequest<SimpleResponse>(
						params, SimpleResponse.class,
						new Response.Listener<SimpleResponse>() {

							@Override
							public void onResponse(SimpleResponse response) {
								try {
									if (parseResponse(response.getStatus(),
											requestCode, mListener)) {
										ResponseData<Void> data = response
												.getData();
										int code = data.getCode();
										switch (code) {
										case 0:
											mListener.OnNetOperateSuccess(
													requestCode, "");
											break;
										// 401 is reported with a wrong-code message so the screen
										// can show it directly.
										case 401:
											mListener.OnNetOperateError(
													requestCode, code, "验证码错误");

											break;
										default:
											mListener.OnNetOperateError(
													requestCode, code, "");
											break;
										}
									}
								} catch (Exception e) {
									handleParseException(e, requestCode,
											mListener);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								handleErrorResponse(error, requestCode,
										mListener);
							}
						});
				BaseApplication.getInstance().getRequestQueue().add(request);
			}
		}
	}

	/**
	 * Asks the server to create a points recharge order and returns its order id; score and money
	 * must both be positive and agree with the stored rate before anything is sent.
	 */
	public static void getRechargeOrder(final int requestCode, int score,
			int money, String payType,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		// The rate is read once when the method is called; later changes to it do not affect this
		// request.
		int rate = BaseApplication.getInstance().getRate();
		// money must equal score times the rate: with a rate of 10, score 50 needs money 500, and
		// money 499 is rejected with -2. A rate of 0 makes every call fail here, since money would
		// then have to be 0, which the positive check already rejects.
		if (score <= 0 || money <= 0 || money != score * rate
				|| TextUtils.isEmpty(payType)) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_get_recharge_order");
			params.put("requester", BaseApplication.getInstance().getUserid());
			params.put("userid", BaseApplication.getInstance().getUserid());
			params.put("token", BaseApplication.getInstance().getToken());
			params.put("score", String.valueOf(score));
			params.put("money", String.valueOf(money));
			params.put("paytype", payType);
			GsonPostRequest<GetRechargeOrderResponse> request = new GsonPostRequest<GetRechargeOrderResponse>(
					params, GetRechargeOrderResponse.class,
					new Response.Listener<GetRechargeOrderResponse>() {

						@Override
						public void onResponse(GetRechargeOrderResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<RechargeOrder> data = response
											.getData();
									switch (data.getCode()) {
									case 0:
										RechargeOrder rechargeOrder = data
												.getInformation();
										// A missing order and an empty order id are both treated
										// as malformed replies and reported as -1, so a success
										// result is always a non-empty order id.
										if (null == rechargeOrder) {
											throw new IllegalArgumentException();
										}
										String orderId = rechargeOrder
												.getOrderId();
										if (TextUtils.isEmpty(orderId)) {
											throw new IllegalArgumentException();
										}
										mListener.OnNetOperateSuccess(
												requestCode, orderId);
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									default:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});
			BaseApplication.getInstance().getRequestQueue().add(request);
		}

	}

	/**
	 * Creates a quick payment order and returns its order id; doctorName is sent under the
	 * expertName key, and on bad input the method reports -2 and returns early.
	 */
	public static void quickPay(final int requestCode, String doctorName,
			String patientName, String serviceType, String contactName,
			String contactPhone, int amount,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		// contactName is the only text field allowed to be empty or null; the others and a
		// positive amount are required.
		if (TextUtils.isEmpty(doctorName) || TextUtils.isEmpty(patientName)
				|| TextUtils.isEmpty(serviceType)
				|| TextUtils.isEmpty(contactPhone) || amount <= 0) {
			handleInputArgumentError(requestCode, mListener);
			return;
		}

		// A null contact name is sent as an empty string so the parameter map holds no null value.
		if (null == contactName) {
			contactName = "";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_doctor_quick_pay");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("patientName", patientName);
		params.put("expertName", doctorName);
		params.put("serviceType", serviceType);
		params.put("amount", String.valueOf(amount));
		params.put("contactName", contactName);
		params.put("contactPhone", contactPhone);
		// The pay type is a fixed value here, whereas getRechargeOrder takes it from the caller.
		params.put("paytype", "ct_003");
		GsonPostRequest<GetRechargeOrderResponse> request = new GsonPostRequest<GetRechargeOrderResponse>(
				params, GetRechargeOrderResponse.class,
				new Response.Listener<GetRechargeOrderResponse>() {
					@Override
					public void onResponse(GetRechargeOrderResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<RechargeOrder> data = response
										.getData();
								switch (data.getCode()) {
								case 0:
									RechargeOrder rechargeOrder = data
											.getInformation();
									if (null == rechargeOrder) {
										throw new IllegalArgumentException();
									}
									String orderId = rechargeOrder.getOrderId();
									if (TextUtils.isEmpty(orderId)) {
										throw new IllegalArgumentException();
									}
									// The reply uses the same recharge-order type as
									// getRechargeOrder and is read the same way, so success gives
									// the order id.
									mListener.OnNetOperateSuccess(requestCode,
											orderId);
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Creates a custom order naming an expert by name and phone; all fields except contactName
	 * must be non-empty and amount positive, else -2 is reported and the method returns.
	 */
	public static void getDoctorCustomOrder(final int requestCode,
			String serviceType, String expertName, String expertPhone,
			String patientName, String contactName, String contactPhone,
			int amount, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (TextUtils.isEmpty(serviceType) || TextUtils.isEmpty(expertName)
				|| TextUtils.isEmpty(expertPhone)
				|| TextUtils.isEmpty(patientName)
				|| TextUtils.isEmpty(contactPhone) || amount <= 0) {
			handleInputArgumentError(requestCode, mListener);
			return;
		}

		if (null == contactName) {
			contactName = "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_doctor_custom_order");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		params.put("patientName", patientName);
		params.put("expertName", expertName);
		params.put("serviceType", serviceType);
		params.put("expertPhone", expertPhone);
		params.put("contactName", contactName);
		params.put("contactPhone", contactPhone);
		params.put("amount", String.valueOf(amount));
		params.put("paytype", "ct_003");
		GsonPostRequest<GetRechargeOrderResponse> request = new GsonPostRequest<GetRechargeOrderResponse>(
				params, GetRechargeOrderResponse.class,
				new Response.Listener<GetRechargeOrderResponse>() {

					@Override
					public void onResponse(GetRechargeOrderResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<RechargeOrder> data = response
										.getData();
								switch (data.getCode()) {
								case 0:
									RechargeOrder rechargeOrder = data
											.getInformation();
									if (null == rechargeOrder) {
										throw new IllegalArgumentException();
									}
									String orderId = rechargeOrder.getOrderId();
									if (TextUtils.isEmpty(orderId)) {
										throw new IllegalArgumentException();
									}
									mListener.OnNetOperateSuccess(requestCode,
											orderId);
									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											data.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Fetches the list of expert departments; only the method key is sent, with no user id or
	 * token, and the reply is read with the transfer-department response type.
	 */
	public static void getExpertDepartments(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_expert_departments");
		GsonPostRequest<GetTransferDepartmentsResponse> request = new GsonPostRequest<GetTransferDepartmentsResponse>(
				params, GetTransferDepartmentsResponse.class,
				new Response.Listener<GetTransferDepartmentsResponse>() {

					@Override
					public void onResponse(
							GetTransferDepartmentsResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<String[]> departmentData = response
										.getData();
								switch (departmentData.getCode()) {
								case 0:
									String[] departments = departmentData
											.getInformation();
									// As with transfer departments, a null array becomes a
									// zero-length one before success is reported.
									if (null != departments) {
										mListener.OnNetOperateSuccess(
												requestCode, departments);
									} else {
										mListener.OnNetOperateSuccess(
												requestCode, new String[0]);
									}
									break;
								// The 401 message here is the same text used for transfer
								// departments.
								case 401:
									mListener.OnNetOperateError(requestCode,
											departmentData.getCode(),
											"获取支持转诊科室失败");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											departmentData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											departmentData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * Adds a doctor to the signed-in user's favorite experts; the doctor must be non-null with a
	 * non-empty account id, else -2 is reported and nothing is sent.
	 */
	public static void addFavExpert(final int requestCode,
			final Doctor doctor, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		if (null == doctor || TextUtils.isEmpty(doctor.getAccountId())) {
			handleInputArgumentError(requestCode, mListener);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "mbl_add_favorite_expert");
			params.put("userid", BaseApplication.getInstance().getUserid());
			params.put("expertId", doctor.getAccountId());
			params.put("token", BaseApplication.getInstance().getToken());
			GsonPostRequest<SimpleResponse> request = new GsonPostRequest<SimpleResponse>(
					params, SimpleResponse.class,
					new Response.Listener<SimpleResponse>() {

						@Override
						public void onResponse(SimpleResponse response) {
							try {
								if (parseResponse(response.getStatus(),
										requestCode, mListener)) {
									ResponseData<Void> data = response
											.getData();
									switch (data.getCode()) {
									case 0:
										// Success returns the same Doctor object passed in, so the
										// caller can update that entry without looking it up
										// again.
										mListener.OnNetOperateSuccess(
												requestCode, doctor);
										break;
									case 401:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									case 601:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									default:
										mListener.OnNetOperateError(
												requestCode, data.getCode(), "");
										break;
									}
								}
							} catch (Exception e) {
								handleParseException(e, requestCode, mListener);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handleErrorResponse(error, requestCode, mListener);
						}
					});

			// no retries, so the favorite is not added twice
			request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0.0f));
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Removes a doctor from the favorites; unlike addFavExpert, a null doctor or an empty account
	 * id is not rejected but sent as an empty expertId.
	 */
	public static void cancelFavExpert(final int requestCode,
			Doctor doctor, final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		String expertId;
		if (null == doctor || TextUtils.isEmpty(doctor.getAccountId())) {
			expertId = "";
		}else {
			expertId = doctor.getAccountId();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_cancel_favorite_expert");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("expertId", expertId);
		params.put("token", BaseApplication.getInstance().getToken());
		// This final copy lets the anonymous listener hand the caller's Doctor, which may be null,
		// back on success.
		final Doctor expert = doctor;
		GsonPostRequest<SimpleResponse> request = new GsonPostRequest<SimpleResponse>(
				params, SimpleResponse.class,
				new Response.Listener<SimpleResponse>() {

					@Override
					public void onResponse(SimpleResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<Void> data = response
										.getData();
								switch (data.getCode()) {
								case 0:
									mListener.OnNetOperateSuccess(
											requestCode, expert);
									break;
								case 401:
									mListener.OnNetOperateError(
											requestCode, data.getCode(), "");
									break;
								case 601:
									mListener.OnNetOperateError(
											requestCode, data.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(
											requestCode, data.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});

		// Same policy as in addFavExpert: a 5000 ms time-out, zero retries and no backoff, so one
		// failed attempt goes straight to the error listener.
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 0.0f));
		BaseApplication.getInstance().getRequestQueue().add(request);
	
	}

	/**
	 * Fetches the signed-in user's favorite experts, reusing the response type of the doctor
	 * search.
	 */
	public static void getFavExpertList(final int requestCode,
			final OnNetOperateResponseListener mListener) {
		mListener.onPreExecute(requestCode);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "mbl_favorite_expert_list");
		params.put("userid", BaseApplication.getInstance().getUserid());
		params.put("token", BaseApplication.getInstance().getToken());
		GsonPostRequest<GetTransferDoctorsResponse> request = new GsonPostRequest<GetTransferDoctorsResponse>(
				params, GetTransferDoctorsResponse.class,
				new Response.Listener<GetTransferDoctorsResponse>() {

					@Override
					public void onResponse(GetTransferDoctorsResponse response) {
						try {
							if (parseResponse(response.getStatus(),
									requestCode, mListener)) {
								ResponseData<List<Doctor>> transferDoctorData = response
										.getData();
								switch (transferDoctorData.getCode()) {
								case 0:
									List<Doctor> doctors = transferDoctorData
											.getInformation();
									// As in searchTransferDoctors, a null list is passed to the
									// listener unchanged.
									mListener.OnNetOperateSuccess(requestCode,
											doctors);

									break;
								case 401:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(),
											"获取收藏专家数据失败");
									break;
								case 601:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(), "");
									break;
								default:
									mListener.OnNetOperateError(requestCode,
											transferDoctorData.getCode(), "");
									break;
								}
							}
						} catch (Exception e) {
							handleParseException(e, requestCode, mListener);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error, requestCode, mListener);
					}
				});
		BaseApplication.getInstance().getRequestQueue().add(request);
	
	}
}
