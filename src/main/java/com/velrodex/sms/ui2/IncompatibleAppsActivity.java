package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the other installed apps that take incoming messages before this one (a receiver of
 * received SMS or MMS with a raised priority); tapping one opens its app settings, where it can be
 * turned off or removed.
 */
public class IncompatibleAppsActivity extends AppCompatActivity {

    /** Other apps that receive incoming MMS (WAP push) with a raised priority. */
    public static String[] getIncompatibleApps(Context context) {
        return findPriorityReceivers(context, Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION, "application/vnd.wap.mms-message");
    }

    /** Other apps that receive incoming SMS with a raised priority. */
    public static String[] getConflictingApps(Context context) {
        return findPriorityReceivers(context, Telephony.Sms.Intents.SMS_RECEIVED_ACTION, null);
    }

    private static String[] findPriorityReceivers(Context context, String action, String type) {
        Intent intent = new Intent(action);
        if (type != null) {
            intent.setType(type);
        }
        Set<String> packages = new LinkedHashSet<>();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null) {
            for (ResolveInfo info : receivers) {
                if (info.activityInfo != null && info.priority > 0
                        && !context.getPackageName().equals(info.activityInfo.packageName)) {
                    packages.add(info.activityInfo.packageName);
                }
            }
        }
        return packages.toArray(new String[0]);
    }

    private final List<String> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        Set<String> all = new LinkedHashSet<>();
        for (String p : getConflictingApps(this)) {
            all.add(p);
        }
        for (String p : getIncompatibleApps(this)) {
            all.add(p);
        }
        packages.addAll(all);
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String p : packages) {
            CharSequence label = p;
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(p, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            labels.add(label + "\n" + p);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packages.get(position), null));
            startActivity(settings);
        });
    }
}
