/*
 * Connects the fragment's annotated fields and click methods to views in its inflated layout. bind
 * looks up each view by id through the finder and casts it into the matching field. It then
 * attaches click listeners to the three service rows, the pay button and the code-request button,
 * and each listener calls back into the fragment. unbind clears the eleven view fields but leaves
 * the listeners on the views. bind must run before the fragment uses any of these fields.
 */
package com.milevan.medex.doctor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milevan.medex.doctor.R;

@SuppressWarnings("ALL")
public class TransferPatientOwnDoctorFragment$$ViewBinder<T extends com.milevan.medex.doctor.fragment.TransferPatientOwnDoctorFragment>
	implements ButterKnife.ViewBinder<T>
{
	/**
	 * Each findRequiredView throws when the id is absent from source, and the quoted text names
	 * the field or method in that error. castView then converts the view to the field's declared
	 * type.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// Ids prefixed tv_ are still cast into EditText fields, so the layout must declare those
		// views as EditText or a subclass.
		view = finder.findRequiredView(source, R.id.et_other_service, "field 'customServiceEt'");
		target.customServiceEt = finder.castView(view, R.id.et_other_service, "field 'customServiceEt'");
		view = finder.findRequiredView(source, R.id.rdb_shoushu, "field 'shoushuRdb'");
		target.shoushuRdb = finder.castView(view, R.id.rdb_shoushu, "field 'shoushuRdb'");
		view = finder.findRequiredView(source, R.id.et_vercode, "field 'verCodeEt'");
		target.verCodeEt = finder.castView(view, R.id.et_vercode, "field 'verCodeEt'");
		view = finder.findRequiredView(source, R.id.tv_patient_name, "field 'patientNameEt'");
		target.patientNameEt = finder.castView(view, R.id.tv_patient_name, "field 'patientNameEt'");
		view = finder.findRequiredView(source, R.id.rdb_huizhen, "field 'huizhenRdb'");
		target.huizhenRdb = finder.castView(view, R.id.rdb_huizhen, "field 'huizhenRdb'");
		view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'contactNameEt'");
		target.contactNameEt = finder.castView(view, R.id.tv_contact_name, "field 'contactNameEt'");
		view = finder.findRequiredView(source, R.id.tv_contact_phone, "field 'contactPhoneEt'");
		target.contactPhoneEt = finder.castView(view, R.id.tv_contact_phone, "field 'contactPhoneEt'");
		view = finder.findRequiredView(source, R.id.tv_doctor_phone, "field 'expertPhoneEt'");
		target.expertPhoneEt = finder.castView(view, R.id.tv_doctor_phone, "field 'expertPhoneEt'");
		view = finder.findRequiredView(source, R.id.rdb_other, "field 'otherRdb'");
		target.otherRdb = finder.castView(view, R.id.rdb_other, "field 'otherRdb'");
		view = finder.findRequiredView(source, R.id.tv_doctor_name, "field 'expertNameEt'");
		target.expertNameEt = finder.castView(view, R.id.tv_doctor_name, "field 'expertNameEt'");
		view = finder.findRequiredView(source, R.id.tv_pay_amount, "field 'amountEt'");
		target.amountEt = finder.castView(view, R.id.tv_pay_amount, "field 'amountEt'");
		// The single view variable is reused for each listener target. DebouncingOnClickListener
		// ignores rapid repeated clicks, so a quick double tap on pay is not delivered twice.
		view = finder.findRequiredView(source, R.id.layout_shoushu, "method 'selectShoushu'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View view)
			{
				target.selectShoushu();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_pay, "method 'pay'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View view)
			{
				target.pay();
			}
		});
		view = finder.findRequiredView(source, R.id.layout_huizhen, "method 'selectHuizhen'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View view)
			{
				target.selectHuizhen();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_request_ver_code, "method 'getVerCode'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View view)
			{
				target.getVerCode();
			}
		});
		view = finder.findRequiredView(source, R.id.layout_other, "method 'selectOther'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View view)
			{
				target.selectOther();
			}
		});
	}

	/**
	 * Only the field references are nulled, which releases the views once the fragment's view is
	 * gone. The click listeners still hold the target until the views themselves are released.
	 */
	@Override public void unbind(T target)
	{
		target.customServiceEt = null;
		target.shoushuRdb = null;
		target.verCodeEt = null;
		target.patientNameEt = null;
		target.huizhenRdb = null;
		target.contactNameEt = null;
		target.contactPhoneEt = null;
		target.expertPhoneEt = null;
		target.otherRdb = null;
		target.expertNameEt = null;
		target.amountEt = null;
	}
}
