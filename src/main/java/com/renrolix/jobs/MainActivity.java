/*
 * Starts on the main layout, whose buttons call openList by name; openList forwards the tapped
 * view's tag unchanged as the "type" extra to CategoryListviewActivity.
 */
package com.renrolix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: Jobs, Admissions or Tenders, each opening the newspaper list with its type.
 */
public class MainActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	// Each button of main.xml calls this; its tag is the type "1", "2" or "3".
	public void openList(View button) {
		Intent myIntent = new Intent(this, CategoryListviewActivity.class);
		// A button with no tag sends a null type, and a tag that is not a String throws
		// ClassCastException here.
		myIntent.putExtra("type", (String) button.getTag());
		startActivity(myIntent);
	}
}
