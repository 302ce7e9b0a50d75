/*
 * Sets up shared services once when the process starts and exposes them through public fields
 * reached by the static app reference. onCreate stores that reference first, so getInstance
 * returns null only before onCreate has run. AppManager is a separate activity stack, held by the
 * application for callers that register and close activities.
 */
package com.hx.socialapp.base;

import android.app.Activity;
import android.app.Application;

import com.hx.socialapp.http.HttpRequest;
import com.hx.socialapp.util.Res;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.xutils.x;

import java.util.ArrayList;
import java.util.Stack;

import io.rong.imkit.RongIM;

/**
 * 程序的基础类: 初始化网络、图片加载、融云, 并管理所有打开的Activity
 */
public class BaseApplication extends Application {

	public static BaseApplication app;

	public HttpRequest httpRequest; // 网络请求
	public ImageLoader imageLoader; // 图片加载
	public AppManager manager; // Activity管理

	public static BaseApplication getInstance() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		manager = new AppManager();
		// xUtils
		x.Ext.init(this);
		httpRequest = HttpRequest.getInstances();
		// Universal-Image-Loader
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		Res.init(this);
		// 融云
		RongIM.init(this);
	}

	private void initImageLoader() {
		// Thread priority is 5 - 2 = 3, below normal. The disk cache holds 50 * 1024 * 1024 =
		// 52,428,800 bytes under MD5-hashed file names, and LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Activity栈: 记录打开的Activity, 用于按类关闭和取得顶部的Activity
	 */
	public static class AppManager {

		private final Stack<Activity> activityStack = new Stack<Activity>();

		/**
		 * 添加Activity到栈顶
		 */
		public void addActivity(Activity activity) {
			activityStack.add(activity);
		}

		/**
		 * 从栈中移除并结束该Activity
		 */
		public void finishActivity(Activity activity) {
			if (activity != null) {
				activityStack.remove(activity);
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}

		/**
		 * 结束该类的所有Activity
		 */
		public void finishActivity(Class<?> cls) {
			// Walks a copy because finishActivity removes entries from the stack, which would
			// break iteration over the stack itself; only the exact class matches, not subclasses.
			for (Activity activity : new ArrayList<Activity>(activityStack)) {
				if (activity.getClass().equals(cls)) {
					finishActivity(activity);
				}
			}
		}

		/**
		 * 栈顶的Activity, 没有时为null
		 */
		public Activity getTopActivity() {
			if (activityStack.isEmpty()) {
				return null;
			}
			// The most recently added activity counts as the top.
			return activityStack.lastElement();
		}
	}
}
