/*
 * Lists ten default-constructed SubjectBean items through SubjectAdapter; tapping any row opens
 * SubjectDetailActivity, with no extras, whatever the position.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.adapter.SubjectAdapter;
import com.bridalix.queenbk.bean.SubjectBean;

import java.util.ArrayList;

/**
 * 
 * 标的列表
 * 
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_subject_list)
public class SubjectListActivity extends BaseActivity {

    ArrayList<SubjectBean> data = new ArrayList<SubjectBean>();

    @InjectView
    ListView lv_subject;

    SubjectAdapter adapter;

    @InjectInit
    private void init() {
        showTopTitle("标的列表");

        // The count is fixed at ten and no request is made, so what the rows show comes only from
        // how SubjectAdapter renders these beans.
        for (int i = 0; i < 10; i++) {
            data.add(new SubjectBean());
        }

        adapter = new SubjectAdapter(this, data);

        lv_subject.setAdapter(adapter);

        lv_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                startActivity(new Intent(SubjectListActivity.this, SubjectDetailActivity.class));
            }
        });

    }

}
