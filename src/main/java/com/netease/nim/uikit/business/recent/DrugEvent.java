/*
 * Posted on EventBus to ask for a medicine to be scanned into the patient's list at a store.
 */
package com.netease.nim.uikit.business.recent;

public class DrugEvent {
    public final String storeId, patientAccId, patientCardNo;

    public DrugEvent(String storeId, String patientAccId, String patientCardNo) {
        this.storeId = storeId;
        this.patientAccId = patientAccId;
        this.patientCardNo = patientCardNo;
    }
}
