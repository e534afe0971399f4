/*
 * Reads a JSON app-open ad config, decides whether app-open ads are on, and builds an AdMob or
 * AppLovin ActivityLifecycleAdapter from it. The adapter is registered on the Application, so it
 * acts across all activities. The static adapterRegistered flag is checked first and set only just
 * before registration, so at most one adapter is ever registered. In debuggable builds, a
 * non-empty map from getConfigMap overrides the JSON's type and enable values, so callers must
 * fill that map before calling show.
 */
package com.library.ad.config;

import android.graphics.drawable.Drawable;

import com.library.ad.AdUtil;
import com.library.ad.admob.AdmobOpenAd;
import com.library.ad.applovin.AppLovinOpenAd;

import app.base.AppState;
import app.lifecycle.ActivityLifecycleAdapter;
import app.util.AndroidUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppOpenManager {
    private AppOpenManager() {
    }

    private static boolean adapterRegistered = false;

    public interface AppOpenCallback {
        void onComplete();
    }

    /**
     * Created on first access and never replaced. Its keys "am" and "al" are read only in
     * debuggable builds.
     */
    private static final Lazy<Map<String, Boolean>> configMap = LazyKt.lazy(ConfigMapFactory.INSTANCE);

    static final class ConfigMapFactory extends Lambda<Map<String, Boolean>> implements Function0<Map<String, Boolean>> {
        public static final ConfigMapFactory INSTANCE = new ConfigMapFactory();

        ConfigMapFactory() {
            super(0);
        }

        @Override
        public final Map<String, Boolean> invoke() {
            return new LinkedHashMap<>();
        }
    }

    public static final AppOpenManager INSTANCE = new AppOpenManager();

    /**
     * 显示开屏广告
     * @param loadingDrawable loading屏显示图
     * @param adConfig json格式 {type:am,al,enable,unitId:xxxxxxx,intervalMinute,cacheMinute}
     * @param excludeClasses 排除不显示开屏广告的类
     */
    public final void  show(Drawable loadingDrawable, String adConfig, Class<?>... excludeClasses){
        AndroidUtilsKt.logDebug("AppOpenAd","adConfig="+adConfig);

        // A forbidden-ad state stops everything before parsing, and the flag stays unset.
        if (AdUtil.instance.getForbiddenAd().invoke()==true)return;
        if (adapterRegistered) return;

        JSONObject adConfigJson;
        try {
            // A malformed string leaves adConfigJson null, and the method returns at the next
            // check without registering.
            adConfigJson = new JSONObject(adConfig);
        } catch (Exception e) {
            AppState.isDebuggable();
            adConfigJson = null;
        }
        if(adConfigJson==null)return;

        boolean enable = false;

        // The override replaces "enable". For example, {"am":false} alone gives enable false even
        // if the JSON says true.
        if(AppState.isDebuggable() && !getConfigMap().isEmpty()){
            Boolean am=getConfigMap().get("am");
            Boolean al=getConfigMap().get("al");
            AndroidUtilsKt.logDebug("AppOpenAd","Debug启用了强制配置am:"+am+" al:"+al);
            try {
                if(Intrinsics.areEqual(am, Boolean.TRUE)&&Intrinsics.areEqual(al, Boolean.TRUE)){
                    // This is not a JSONException, so the catch below does not take it and it
                    // reaches the caller of show.
                    throw new IllegalArgumentException("AppOpenAd配置错误，am和al不能同时启用，请检查配置");
                }else if(Intrinsics.areEqual(am, Boolean.TRUE)){
                    adConfigJson.put("type","am");
                }else if(Intrinsics.areEqual(al, Boolean.TRUE)){
                    adConfigJson.put("type","al");
                }
            } catch (JSONException e) {
                // Rethrows the JSONException itself, unwrapped, even though show declares no
                // checked exceptions.
                throw rethrowUnchecked(e);
            }
            enable = Intrinsics.areEqual(am, Boolean.TRUE)||Intrinsics.areEqual(al, Boolean.TRUE);
        }else{
            // When "enable" is absent it defaults to true in debuggable builds and false
            // otherwise.
            enable = adConfigJson.optBoolean("enable",AppState.isDebuggable());
        }

        String unitId = adConfigJson.optString("unitId");
        // These returns leave adapterRegistered false, so a later call can try again.
        if(enable==false || StringsKt.isBlank(unitId))return;

        // A missing type means "am". Any other value, such as "xyz", falls to the AppLovin branch.
        String adType = adConfigJson.optString("type","am");
        boolean isTypeAm = Intrinsics.areEqual(adType,"am");
        // The minute values become milliseconds below. For example, the default 210 gives
        // 210*60*1000 = 12,600,000 ms.
        int intervalMinute = adConfigJson.optInt("intervalMinute",210);
        int cacheMinute = adConfigJson.optInt("cacheMinute",240);

        AndroidUtilsKt.logDebug("AppOpenAd","unitId="+unitId+" cacheTime="+cacheMinute+" isTypeAm="+isTypeAm);

        ActivityLifecycleAdapter lifecycleAdapter;
        if(isTypeAm){
            // In debuggable builds a fixed unit id is passed instead of the configured one. The
            // AppLovin branch always uses the configured id.
            lifecycleAdapter = new AdmobOpenAd(loadingDrawable,AppState.isDebuggable()?"ca-app-pub-3940256099942544/3419835294":unitId, intervalMinute*60*1000L, cacheMinute*60*1000L, excludeClasses);
        }else{
            lifecycleAdapter = new AppLovinOpenAd(loadingDrawable,unitId, intervalMinute*60*1000L, cacheMinute*60*1000L, excludeClasses);
        }
        // Set before registering, so any later call returns early at the check above.
        adapterRegistered=true;
        AppState.INSTANCE.getApplication().registerActivityLifecycleCallbacks(lifecycleAdapter);
    }

    public final Map<String, Boolean> getConfigMap() {
        return configMap.getValue();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
