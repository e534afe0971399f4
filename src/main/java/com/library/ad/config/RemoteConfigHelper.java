package com.library.ad.config;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.p;
import com.google.firebase.remoteconfig.q;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import f.c0.d.k;
import f.v;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RemoteConfigHelper {
    public static final void init() {
        AndroidUtilsKt.log("RemoteConfig", "执行：initRemoteConfig");
        com.google.firebase.remoteconfig.k remoteConfig = com.google.firebase.remoteconfig.k.e();
        k.d(remoteConfig, "getInstance()");
        String gmsClazz = "d.g.d.a";
        try {
            Class.forName(gmsClazz);
        } catch (Exception e) {
            AppState.isDebuggable();
        }
        p configSettings =
                new p.b_2().d(10000L).c();
        k.d(configSettings, "Builder()\n        .setFe…s(10000)\n        .build()");
        remoteConfig.s(configSettings);
        // The result is handled when the task completes. A failed fetch is only logged.
        remoteConfig.c().addOnCompleteListener(it -> onFetchComplete(remoteConfig, it));
    }
    private static final void onFetchComplete(com.google.firebase.remoteconfig.k remoteConfig, Task it) {
        k.e(remoteConfig, "$remoteConfig");
        k.e(it, "it");
        if (it.isSuccessful()) {
            saveConfigToFile(remoteConfig);
        } else {
            AndroidUtilsKt.log("RemoteConfig", "拉取远程配置失败");
        }
    }
    private static final void saveConfigToFile(com.google.firebase.remoteconfig.k remoteConfig) {
        // Only debug builds write the fetched values out. Release builds do nothing after a
        // successful fetch.
        if(AppState.isDebuggable()){
            AndroidUtilsKt.log("RemoteConfig", "拉取远程配置成功");
            Map out= new LinkedHashMap ();
            Map<String, q> m = remoteConfig.d();
            k.d(m, "all");
            Collection<v> results = new ArrayList<>(m.size());
            for(Map.Entry<String, q> item:m.entrySet()){
                // Keys keep the order returned by the config, since out is a LinkedHashMap.
                out.put(item.getKey(),item.getValue().a());
                results.add(v.a);
            }
            JSONObject result;
            try {
                // If the map cannot be converted, result stays null and no file is written.
                result = new JSONObject(out);
            } catch (Exception e) {
                AppState.isDebuggable();
                result = null;
            }
            if(result!=null) {
                AndroidUtilsKt.log("RemoteConfig", "把远程配置写入到本地：" + result);
                // The file goes to app-specific external storage, in the "config" directory, as
                // remoteConfig.json.
                File configFile = new File(AppState.getAppContext2().getExternalFilesDir("config"), "remoteConfig.json");
                String content = result.toString();
                k.d(content, "json.toString()");
                f.b0.b_2.c(configFile, content, null, 2, null);
            }
        }
    }
}
