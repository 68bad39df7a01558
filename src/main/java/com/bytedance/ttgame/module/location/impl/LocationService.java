/*
 * Extends the shared service so that init runs the base setup first and then requests the remote
 * location setting.
 */
package com.bytedance.ttgame.module.location.impl;

import android.app.Application;

/**
 * 注册的定位服务：初始化后请求远端定位配置
 */
public class LocationService extends LocationServiceCom {

    @Override
    public void initLocationSDK(Application application) {
        super.initLocationSDK(application);
        requestLocationSetting();
    }
}
