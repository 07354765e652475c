/*
 * Minimal activity that only shows the activity_test layout.
 */
package com.soltelor.hiroad.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soltelor.hiroad.zhuqingting.R;

public class TestActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
	}
}
