/*
 * An activity that calls finish during onCreate, so launching it ends it at once without setting
 * any content.
 */
package com.zy.course.module.live.other;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class UpdateMeasureActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finish();
	}
}
