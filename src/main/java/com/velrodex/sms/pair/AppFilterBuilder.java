package com.velrodex.sms.pair;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether another installed app (not this one) has a package name starting with one of the
 * added prefixes. System apps can be left out; disabled apps count only when asked for.
 */
public class AppFilterBuilder {
	private final Context context;
	private final List<String> packages = new ArrayList<>();
	private boolean excludeSystem;
	private boolean includeDisabled;

	private AppFilterBuilder(Context context) {
		this.context = context;
	}

	public static AppFilterBuilder create(Context context) {
		return new AppFilterBuilder(context);
	}

	public AppFilterBuilder excludeSystem(boolean exclude) {
		this.excludeSystem = exclude;
		return this;
	}

	public AppFilterBuilder addPackage(String prefix) {
		packages.add(prefix);
		return this;
	}

	public AppFilterBuilder includeDisabled(boolean include) {
		this.includeDisabled = include;
		return this;
	}

	public boolean matches() {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(includeDisabled ? PackageManager.MATCH_DISABLED_COMPONENTS : 0);
		for (ApplicationInfo app : apps) {
			if (app.packageName.equals(context.getPackageName())) {
				continue;
			}
			if (excludeSystem && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			if (!includeDisabled && !app.enabled) {
				continue;
			}
			for (String prefix : packages) {
				if (app.packageName.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
}
