/*
 * Shows the test layout and opens the runtime GameActivity when its back button is clicked.
 */
package com.cyvonex.nezha;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvonex.nezha.base.BaseActivity;
import com.cyvonex.nezha.runtime.GameActivity;

public class TestActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must follow setContentView, because the binding looks up btn_back in the inflated view
        // tree.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        startActivity(new Intent(this, com.cyvonex.nezha.runtime.GameActivity.class));
    }
}
