/*
 * Binds one student row's click to the adapter, with the adapter, the student and its position
 * captured when the listener is created.
 */
package com.cyvonex.nezha.login;

import android.view.View;

import com.cyvonex.nezha.net.bean.GetFamilyResp;

class StudentClickListener implements View.OnClickListener {
    private final ManyInnerUserAdapter adapter;
    private final GetFamilyResp.Student student;
    private final int position;

    public StudentClickListener(ManyInnerUserAdapter adapter, GetFamilyResp.Student student, int position) {

        this.adapter = adapter;
        this.student = student;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view along, so the adapter handles the row click itself.
        adapter.handleItemClick(student, position, v);
    }
}
