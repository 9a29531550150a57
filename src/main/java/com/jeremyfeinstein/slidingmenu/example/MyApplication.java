/*
 * Sets up process-wide libraries when the application starts: the Universal Image Loader singleton
 * with small memory and disk caches, and a TordarelSiteParser kept in mTordarelSiteParser. Both
 * steps sit in one try, so an exception from the loader setup also skips parser setup.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Application;
import android.graphics.Bitmap;

import cn.tordarel.siteparser.TordarelSiteParser;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {

	public static final String strTordarelParseKey1 = "testKey1";
	public static final String strTordarelParseKey2 = "testKey2";

	// ------------------
	public TordarelSiteParser mTordarelSiteParser = null;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Universal Image Loader   --> [Start]
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).memoryCacheExtraOptions(320, 180)
					.discCacheExtraOptions(320, 180, Bitmap.CompressFormat.JPEG, 92,
							null)
					.threadPoolSize(4)
					.memoryCache(new WeakMemoryCache())
					.threadPriority(Thread.NORM_PRIORITY)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCacheSize(4 * 1024 * 1024)
					.discCacheSize(8 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.build();
			// init must run before any ImageLoader.getInstance() use elsewhere; caches are limited
			// to 4 MB in memory and 8 MB on disk, with cached images capped at 320 by 180.
			ImageLoader.getInstance().init(config);
			// Universal Image Loader   --> [End]

			// Tordarel Site Parse
			initTordarelSiteParser();
		} catch (Exception e) {

		}
	}

	public void initTordarelSiteParser() {		
		try{
				// The parser and its key setup are created once and reused on later calls, but the
				// Parse call after this block runs every time.
				if (mTordarelSiteParser == null)
				{
					mTordarelSiteParser = new TordarelSiteParser(this);
					int ret = mTordarelSiteParser.InitAPIKey(strTordarelParseKey1, strTordarelParseKey2);
					// A return of -4 is logged as success and any other non-zero value as failure;
					// 0 logs nothing.
					if (ret == -4) {
						System.out.println(".......MovieTube Init Key OK!");
					}else if(ret!=0){
						System.out.println(".......MovieTube Init Key Faild!");
					}
				}
				//do parse for initialization
				
				mTordarelSiteParser.Parse("", "", null);						
		}catch (Exception e)
				{
					System.out.println(".......MovieTube Init Key Exception!");
				}
	}
	
}
