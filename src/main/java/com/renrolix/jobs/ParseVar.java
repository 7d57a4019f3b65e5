package com.renrolix.jobs;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.c;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

public class ParseVar extends Application
{

	public static void initImageLoader(Context context) {
		e_2.a config = new e_2.a(context);
		config.a(5);
		config.a(new c());
		config.b(5 * 1024 * 1024); // 5 Mb
		config.a(g.LIFO);
		d_2.a().a(config.a());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		initImageLoader(getApplicationContext());
	}
}
