/*
 * Holds a list of TestSheet records as a plain bean that is filled and read through its setter and
 * getter.
 */
package com.milevan.medex.doctor.response.json;

import com.milevan.medex.doctor.model.TestSheet;

import java.util.List;

public class TestRecordData {
	private List<TestSheet> records;

	public List<TestSheet> getRecords() {
		return records;
	}

	public void setRecords(List<TestSheet> records) {
		this.records = records;
	}
}
