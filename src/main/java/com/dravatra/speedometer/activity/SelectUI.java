/*
 * Lets the user pick one of three display designs, stored as the integer "design" (1, 2 or 3) in
 * default shared preferences. onCreate reads the stored value and checks the matching box. Each
 * select handler writes its own number and then checks only its own box, so the three independent
 * checkboxes behave as a single choice. The toolbar's up arrow goes to onBackPressed, which
 * finishes the activity.
 */
package com.dravatra.speedometer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dravatra.speedometer.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import util.ScreenUtils;

public class SelectUI extends AppCompatActivity {
	public SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused by the select handlers, so those handlers depend on
	 * onCreate having run first.
	 */
	public SharedPreferences.Editor editor;
	public CheckBox checkDesignOne, checkDesignTwo, checkDesignThree;


	@Override
	public void onBackPressed() {
		try {
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_design);

		ScreenUtils.setupToolbar(this, getString(R.string.select));
		ScreenUtils.applyInsets(SelectUI.this, (LinearLayout) findViewById(R.id.llDigitalRoot));

		try {
			ActionBar actionBar = this.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkDesignOne = findViewById(R.id.select1);
		checkDesignTwo = findViewById(R.id.select2);
		checkDesignThree = findViewById(R.id.select3);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		// A missing key counts as design 1. A stored value other than 1, 2 or 3 leaves every box
		// unchecked.
		if (preferences.getInt("design", 1) == 1) {
			checkDesignOne.setChecked(true);
			checkDesignTwo.setChecked(false);
			checkDesignThree.setChecked(false);
		} else if (preferences.getInt("design", 1) == 2) {
			checkDesignOne.setChecked(false);
			checkDesignTwo.setChecked(true);
			checkDesignThree.setChecked(false);
		}
		if (preferences.getInt("design", 1) == 3) {
			checkDesignOne.setChecked(false);
			checkDesignTwo.setChecked(false);
			checkDesignThree.setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in onCreate arrives with the home ID and is handled like a back
			// press.
			case android.R.id.home:
				this.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void selectDesignOne(View view) {
		// apply() writes in the background. The other boxes are cleared by hand because checking
		// one CheckBox does not affect the others.
		editor.putInt("design", 1).apply();
		checkDesignOne.setChecked(true);
		checkDesignTwo.setChecked(false);
		checkDesignThree.setChecked(false);
	}

	public void selectDesignThree(View view) {
		editor.putInt("design", 3).apply();
		checkDesignOne.setChecked(false);
		checkDesignTwo.setChecked(false);
		checkDesignThree.setChecked(true);
	}

	public void selectDesignTwo(View view) {
		editor.putInt("design", 2).apply();
		checkDesignOne.setChecked(false);
		checkDesignTwo.setChecked(true);
		checkDesignThree.setChecked(false);
	}
}
