/*
 * Help screen that shows the help layout under a titled toolbar, applies window insets to its
 * root, and closes when tryNow runs.
 */
package com.dravatra.speedometer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dravatra.speedometer.R;

import androidx.appcompat.app.AppCompatActivity;

import util.ScreenUtils;

public class Help extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		ScreenUtils.setupToolbar(this, getString(R.string.help));
		ScreenUtils.applyInsets(Help.this, (LinearLayout) findViewById(R.id.llDigitalRoot));
	}


	/**
	 * Its View parameter fits a click-handler signature; finishing returns to the screen below in
	 * the back stack.
	 */
	public void tryNow(View view) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
