package com.valnerex.mylibrary;

import android.content.Context;
import android.os.Looper;

import com.valnerex.mylibrary.log.L;
import com.valnerex.mylibrary.log.SP;
import com.valnerex.mylibrary.service.BannerSdkService;

public class SDKManager {
    private static final String TAG = SDKManager.class.getSimpleName();
    private static final boolean isDebug = true;
    private static SDKManager instance;
    private Context mContext;

    /**
     * Returns null when called off the main thread, so callers must check the result. The single
     * instance is created on the first main-thread call.
     */
    public static synchronized SDKManager getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            L.d("niewl", "实例化失败,未在主线程调用");
            return null;
        }
        if (instance == null) {
            instance = new SDKManager();
        }
        L.d("niewl", "1111");
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return this.mContext;
    }


    private SDKManager() {
    }


    /**
     * The ID and secret are stored before BannerSdkService starts, so they are already set when it
     * runs; the context is set first for the same reason.
     */
    public void initSdk(Context context,String AppID,String Secret) {
        this.mContext = context;
        initSetting();
        SdkConstant.AppID = AppID;
        SdkConstant.Secret = Secret;
        SP.init(mContext);
        BannerSdkService.startService(mContext);
    }


    /**
     * 初始化设置
     */
    private void initSetting() {
        /** 初始化日志 **/
        L.init(isDebug);
    }


}
