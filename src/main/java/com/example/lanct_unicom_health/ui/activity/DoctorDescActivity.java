/*
 * A doctor's details (the doctorInfo extra): name, title, department, hospital, area and specialty.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.DoctorList;
import com.example.lib_network.ui.BaseActivity;

public class DoctorDescActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The extra must be a DoctorList; another Serializable type would throw ClassCastException
        // at this cast.
        DoctorList doctor = (DoctorList) getIntent().getSerializableExtra("doctorInfo");
        // Without the extra the page keeps the layout's own texts; otherwise the body has three
        // lines, and string concatenation prints any null field as the word null.
        if (doctor == null) return;
        ((TextView) findViewById(R.id.tv_name)).setText(doctor.getDoctorName());
        ((TextView) findViewById(R.id.tv_body)).setText(doctor.getOfficer() + "  " + doctor.getDepartmentName() + "\n"
                + doctor.getHospitalName() + "  " + doctor.getAreaName() + "\n" + getString(R.string.shanchang) + doctor.getSpecialty());
    }
}
