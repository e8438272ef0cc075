package com.velrodex.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.velrodex.annotation.KCN;
import com.velrodex.sms.resources.ResourceIds;

@KCN
public class MainActivityTest extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        layoutInflater.inflate(ResourceIds.LayoutRes2.activity_main_test, null);
        super.onCreate(savedInstanceState);

    }

    /**
     * The platform calls this overload only for activities declared with persistableMode
     * persistAcrossReboots; otherwise the one-argument onCreate runs instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
