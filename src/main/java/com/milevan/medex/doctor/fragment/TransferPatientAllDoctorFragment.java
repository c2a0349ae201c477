/*
 * Shows a searchable list of doctors for the patient passed in the arguments, filtered by a
 * department picked from a popup, and lets a logged-in user favorite or unfavorite rows. onStart
 * loads the departments once. That success triggers the first doctor search, and a non-empty
 * search result in turn fetches the user's favorites to flag matching rows. Every network reply
 * comes back through onPreExecute, OnNetOperateSuccess or OnNetOperateError, branched by request
 * code. The search filters live in the city, hospital, department, serviceType and name fields,
 * which the search button, the keyboard search action and the department picker all share.
 * listData backs the adapter, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.milevan.medex.doctor.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.activity.DoctorDetailActivity;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.doctor.util.UITools;
import com.milevan.medex.doctor.widget.TransferPatientAllDoctorListAdapter;
import com.loyea.utils.ImeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferPatientAllDoctorFragment extends BaseFragment implements NetworkHelper.OnNetOperateResponseListener, TransferPatientAllDoctorListAdapter.OnClickFavBtnListener {
    /**
     * These codes route each NetworkHelper call to its branch in the three callbacks, so they must
     * stay distinct within this class.
     */
    private static final int REQUEST_CODE_GET_EXPERT_DEPARTMENTS = 100;
    private static final int REQUEST_CODE_GET_TRANSFER_DOCTOR = 101;

    private static final int REQUEST_CODE_ADD_FAV_DOCTOR = 102;
    private static final int REQUEST_CODE_CANCEL_FAV_DOCTOR = 103;
    private static final int REQUEST_CODE_GET_FAV_EXPERT = 104;

    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.layout_search)
    LinearLayout searchLayout;
    @Bind(R.id.et_search)
    EditText searchEt;
    @Bind(R.id.tv_department)
    TextView departmentTv;

    /**
     * These are the filters sent with every doctor search. They start as null, and only search and
     * setParams change them. In this class city, hospital and serviceType are only ever reset to
     * empty strings.
     */
    String city;
    String hospital;
    String department;
    String serviceType;
    String name;
    /**
     * Holds one map per department under the key "department", the shape the popup's SimpleAdapter
     * reads. It is only appended to, in the department success branch.
     */
    ArrayList<Map<String, String>> departmentData = new ArrayList<>();
    ArrayList<Doctor> listData = new ArrayList<>();
    ArrayList<Doctor> favDoctorData = new ArrayList<>();
    TransferPatientAllDoctorListAdapter adapter;
    PopupWindow popupWindow;
    ListView contentLv;
    Patient patient;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_doctor, container, false);
        ButterKnife.bind(this, view);
        // The arguments must carry a Serializable Patient under "patient". It is passed on to the
        // detail screen when a row is tapped.
        patient = (Patient) getArguments().getSerializable("patient");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so a new adapter is built over the same listData and the
        // listeners are set again. The rows survive because they live in fields.
        initView();
        // The guard stops departments being fetched and appended a second time when the fragment
        // restarts, since the success branch adds to departmentData without clearing it.
        if (departmentData.size() == 0) {
            NetworkHelper.getExpertDepartments(REQUEST_CODE_GET_EXPERT_DEPARTMENTS, this);
        }
    }

    private void initView() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action triggers a search. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //do searching
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        adapter = new TransferPatientAllDoctorListAdapter(getActivity(), listData, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData directly, which matches because the adapter wraps this
                // same list.
                DoctorDetailActivity.start(getActivity(), listData.get(position), patient);
            }
        });
    }

    @OnClick(R.id.tv_department)
    void selectDepartment() {
        ImeUtil.hideIme(getActivity());
        showSelectDepartmentWindow();
    }

    @OnClick(R.id.btn_search)
    void search() {
        ImeUtil.hideIme(getActivity());
        // Keeps the department chosen earlier but replaces name with the trimmed box text. An
        // empty box sends "" rather than null.
        name = searchEt.getText().toString().trim();
        NetworkHelper.searchTransferDoctors(REQUEST_CODE_GET_TRANSFER_DOCTOR, city, name, hospital, department, serviceType, this);
    }

    //弹出选择科室界面
    private void showSelectDepartmentWindow() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_pop_menu, null);
        contentLv = (ListView) view.findViewById(R.id.category_group);
        // Maps each entry's "department" value onto tv_list_item in the row layout.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), departmentData, R.layout.list_item_select_hospital_department, new String[]{"department"}, new int[]{R.id.tv_list_item});
        contentLv.setAdapter(adapter);
        ViewGroup.LayoutParams params = contentLv.getLayoutParams();
        // The list gets three fifths of the screen height, for example 1152 px on a 1920 px
        // display, so a long department list scrolls inside the popup.
        params.height = UITools.getDisplayHeightPixels() * 3 / 5;

        // The popup spans the whole display below searchLayout. Focusable plus outside-touchable
        // lets taps outside it dismiss it.
        popupWindow = new PopupWindow(view, UITools.getDisplayWidthtPixels(), UITools.getDisplayHeightPixels());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(searchLayout, 0, 0);

        // A tap on the popup's root, outside the list rows, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectDepartment = departmentData.get(position).get("department");
                departmentTv.setText(selectDepartment);
                // "全部科室" is the synthetic first entry, and "暂无科室" the only one when there
                // are none. Either becomes an empty filter, so no department restriction is sent.
                if (TextUtils.equals("全部科室", selectDepartment) || TextUtils.equals("暂无科室", selectDepartment)) selectDepartment = "";

                // Picking a department resets every other filter, name included. The box is
                // cleared so the text shown matches the query sent.
                searchEt.setText("");
                setParams("", "", selectDepartment, "", "");
                popupWindow.dismiss();
                // This sends the values setParams just stored, so department is the one chosen, or
                // "" for either placeholder.
                NetworkHelper.searchTransferDoctors(REQUEST_CODE_GET_TRANSFER_DOCTOR, city, name, hospital, department, serviceType, TransferPatientAllDoctorFragment.this);
            }
        });

    }

    /**
     * The parameter order is city, hospital, department, serviceType, name. Swapping two arguments
     * silently moves a value into the wrong filter.
     */
    private void setParams(String city, String hospital, String department, String serviceType, String name) {
        this.city = city;
        this.hospital = hospital;
        this.department = department;
        this.serviceType = serviceType;
        this.name = name;
    }

    @Override
    public void onPreExecute(int requestCode) {
        // Codes without a case show no progress dialog. Every branch except the department fetch
        // passes true as an extra first argument.
        switch (requestCode) {
            case REQUEST_CODE_GET_EXPERT_DEPARTMENTS:
                showProgressDialog("获取科室数据中，请稍候...");
                break;
            case REQUEST_CODE_GET_TRANSFER_DOCTOR:
                showProgressDialog(true, "获取医生数据中，请稍候...");
                break;
            case REQUEST_CODE_ADD_FAV_DOCTOR:
                showProgressDialog(true, "收藏中，请稍候...");
                break;
            case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                showProgressDialog(true, "取消收藏中，请稍候...");
                break;
            case REQUEST_CODE_GET_FAV_EXPERT:
                showProgressDialog(true, "获取收藏专家中，请稍候...");
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnNetOperateSuccess(int requestCode, Object result) {
        // The dialog is dismissed before branching, so it closes for every request code.
        dismissProgressDialog();
        switch (requestCode) {
            case REQUEST_CODE_GET_EXPERT_DEPARTMENTS:
                String[] departmentTemp = (String[]) result;
                // An empty result becomes a single placeholder entry, which also labels
                // departmentTv. Otherwise an "all departments" entry is put first. For example,
                // ["A","","B"] becomes ["全部科室","A","","B"], and the empty string is skipped below,
                // leaving 3 rows.
                if (departmentTemp.length == 0) {
                    departmentTemp = new String[]{"暂无科室"};
                    departmentTv.setText("暂无科室");
                } else {
                    int length = departmentTemp.length;
                    String[] temp = new String[length + 1];
                    temp[0] = "全部科室";
                    // Each index is shifted up by one (temp[i] = departmentTemp[i-1]), so temp[0]
                    // keeps the prepended entry.
                    for (int i = 1; i < length + 1; i++) {
                        temp[i] = departmentTemp[i - 1];
                    }
                    departmentTemp = temp;
                }
                for (String department : departmentTemp) {
                    if (!TextUtils.isEmpty(department)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("department", department);
                        departmentData.add(map);
                    }
                }
                // The first doctor search waits until departments have loaded. On first start all
                // filters are still null.
                NetworkHelper.searchTransferDoctors(REQUEST_CODE_GET_TRANSFER_DOCTOR, city, name, hospital, department, serviceType, this);
                break;

            case REQUEST_CODE_GET_TRANSFER_DOCTOR:
                List<Doctor> doctors = (List<Doctor>) result;
                // A null or empty result still clears listData, so rows from the previous search
                // don't stay on screen under the "no doctors" toast.
                if (doctors != null && doctors.size() > 0) {
                    listData.clear();
                    listData.addAll(doctors);
                    adapter.notifyDataSetChanged();
                    //获取收藏的专家数据
                    if (app.isLogin()) {
                        NetworkHelper.getFavExpertList(REQUEST_CODE_GET_FAV_EXPERT, this);
                    }
                } else {
                    showLongToast("暂无医生");
                    listData.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_CODE_ADD_FAV_DOCTOR:
                // The Doctor returned as result gets its flag set, and the list is redrawn to show
                // it.
                Doctor addDoctor = (Doctor) result;
                addDoctor.setFav(true);
                adapter.notifyDataSetChanged();
                showShortToast("收藏成功");
                break;
            case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                Doctor deleteDoctor = (Doctor) result;
                deleteDoctor.setFav(false);
                adapter.notifyDataSetChanged();
                showShortToast("取消收藏成功");
                break;
            case REQUEST_CODE_GET_FAV_EXPERT:
                List<Doctor> favExperts = (List<Doctor>) result;
                // Each favorite flags the first row with the same account id. For example,
                // favorites 7 and 9 against rows 3, 7, 8 flag only row 7, since 9 matches nothing.
                // This loop only sets flags and never clears them.
                if (listData.size() > 0) {
                    if (favExperts != null && favExperts.size() > 0) {
                        for (Doctor tempFavDoctor : favExperts) {
                            for (Doctor tempAllDoctor : listData) {
                                if (TextUtils.equals(tempAllDoctor.getAccountId(), tempFavDoctor.getAccountId())) {
                                    tempAllDoctor.setFav(true);
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void OnNetOperateError(int requestCode, int errorCode, String errorMsg) {
        dismissProgressDialog();
        // Error code 601 goes to startLoginSinceTokenExpire for any request and skips the
        // per-request hint.
        if (errorCode == 601) {
            startLoginSinceTokenExpire();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_EXPERT_DEPARTMENTS:
                    showNetOperateFailHint("获取科室信息失败", errorMsg, errorCode);
                    // A failed department fetch also finishes the host activity, so the screen is
                    // left rather than kept without a department list.
                    getActivity().finish();
                    break;
                case REQUEST_CODE_GET_TRANSFER_DOCTOR:
                    showNetOperateFailHint("获取医生数据失败", errorMsg, errorCode);
                    break;
                case REQUEST_CODE_ADD_FAV_DOCTOR:
                    showNetOperateFailHint("收藏专家失败", errorMsg, errorCode);
                    break;
                case REQUEST_CODE_CANCEL_FAV_DOCTOR:
                    showNetOperateFailHint("取消专家失败", errorMsg, errorCode);
                    break;
                case REQUEST_CODE_GET_FAV_EXPERT:
                    showNetOperateFailHint("获取收藏专家失败", errorMsg, errorCode);
                    break;
            }
        }
    }

    @Override
    public void onClickFavBtn(Doctor doctor) {
        // A logged-in user's tap toggles the favorite based on the row's current flag. Otherwise
        // no request is sent, and a dialog offers to open login.
        if (app.isLogin()) {
            if (doctor.isFav()) {
                NetworkHelper.cancelFavExpert(REQUEST_CODE_CANCEL_FAV_DOCTOR, doctor, this);
            } else {
                NetworkHelper.addFavExpert(REQUEST_CODE_ADD_FAV_DOCTOR, doctor, this);
            }
        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage("您尚未登录，无法进行收藏操作。")
                    .setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginActivity.start(getActivity());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
    }
}
