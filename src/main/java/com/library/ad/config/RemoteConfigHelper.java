/*
 * Starts a Firebase Remote Config fetch-and-activate with a 10000-second fetch timeout. When the
 * fetch succeeds in a debuggable build, every active key is written as a JSON object of string
 * values. The file is remoteConfig.json in the app's external "config" files directory. A failed
 * fetch only logs. In release builds the values are activated but nothing is written.
 */
package com.library.ad.config;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RemoteConfigHelper {
    public static final void init() {
        AndroidUtilsKt.logDebug("RemoteConfig", "执行：initRemoteConfig");
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(remoteConfig, "getInstance()");
        String gmsClazz = "d.g.d.a";
        try {
            // Only the attempt to load the named class matters. A failure is ignored, because the
            // catch does nothing with the isDebuggable result.
            Class.forName(gmsClazz);
        } catch (Exception e) {
            AppState.isDebuggable();
        }
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder().setFetchTimeoutInSeconds(10000L).build();
        Intrinsics.checkNotNullExpressionValue(configSettings, "Builder()\n        .setFe…s(10000)\n        .build()");
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The listener runs once the fetch task finishes and hands the same instance on, so
        // saveConfigToFile reads the values just activated.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onFetchComplete(remoteConfig, task));
    }
    private static final void onFetchComplete(FirebaseRemoteConfig remoteConfig, Task task) {
        Intrinsics.checkNotNullParameter(remoteConfig, "$remoteConfig");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            saveConfigToFile(remoteConfig);
        } else {
            AndroidUtilsKt.logDebug("RemoteConfig", "拉取远程配置失败");
        }
    }
    private static final void saveConfigToFile(FirebaseRemoteConfig remoteConfig) {
        if(AppState.isDebuggable()){
            AndroidUtilsKt.logDebug("RemoteConfig", "拉取远程配置成功");
            Map out= new LinkedHashMap ();
            Map<String, FirebaseRemoteConfigValue> m = remoteConfig.getAll();
            Intrinsics.checkNotNullExpressionValue(m, "all");
            for(Map.Entry<String, FirebaseRemoteConfigValue> item:m.entrySet()){
                // Every value is stored through asString, so a boolean or number in the config
                // appears in the JSON as a string, for example "true".
                out.put(item.getKey(),item.getValue().asString());
            }
            JSONObject result;
            try {
                result = new JSONObject(out);
            } catch (Exception e) {
                AppState.isDebuggable();
                result = null;
            }
            if(result!=null) {
                AndroidUtilsKt.logDebug("RemoteConfig", "把远程配置写入到本地：" + result);
                // writeText replaces the file's contents, so each successful fetch overwrites the
                // previous snapshot.
                File configFile = new File(AppState.getAppContext().getExternalFilesDir("config"), "remoteConfig.json");
                String content = result.toString();
                Intrinsics.checkNotNullExpressionValue(content, "json.toString()");
                FilesKt.writeText(configFile, content, Charsets.UTF_8);
            }
        }
    }
}
