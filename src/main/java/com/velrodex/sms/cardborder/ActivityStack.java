package com.velrodex.sms.cardborder;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用来存放所有的Activity
 */
public class ActivityStack {
	private static ActivityStack instance;
	/**
	 * 存放Activity的集合
	 */
	private final HashMap<String, SoftReference<AppCompatActivity>> activities = new HashMap<>();

	private ActivityStack() {
	}

	/**
	 * 获取管理类
	 * 
	 * @return ActivityStack 对象
	 */
	public static synchronized ActivityStack getInstance() {
		// Created lazily under the class lock, so concurrent callers share one instance.
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 最后退出所有的 Activity的方法
	 */
	public final void finishAll() {
		for (Map.Entry<String, SoftReference<AppCompatActivity>> entry : activities.entrySet()) {
			AppCompatActivity activity = entry.getValue().get();
			if (activity != null) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * 将一个Activity存放入集合
	 * 
	 * @param activity
	 *            需要存放的Activity
	 */
	public final void register(AppCompatActivity activity) {
		// Entries are keyed by toString(), so registering the same instance again replaces its
		// entry. Soft references let collected activities read back as null, and finishAll skips
		// those.
		activities.put(activity.toString(), new SoftReference<>(activity));
	}

	/**
	 * 从集合里移除一个Activity
	 * 
	 * @param activity
	 *            需要移除的Activity
	 */
	public final void unregister(AppCompatActivity activity) {
		activities.remove(activity.toString());
	}
}
