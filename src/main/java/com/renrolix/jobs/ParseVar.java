package com.renrolix.jobs;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ParseVar extends Application
{

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(5 * 1024 * 1024); // 5 Mb
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		initImageLoader(getApplicationContext());
	}
}
