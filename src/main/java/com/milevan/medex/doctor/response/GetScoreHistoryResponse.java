package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ScoreHistory;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetScoreHistoryResponse {
    private int status;
    private ResponseData<ScoreHistory> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<ScoreHistory> getData() {
        return data;
    }
}
