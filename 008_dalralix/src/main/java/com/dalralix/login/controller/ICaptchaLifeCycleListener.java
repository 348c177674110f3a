package com.dalralix.login.controller;

public interface ICaptchaLifeCycleListener {
    /**
     * @return false to stop the captcha from being obtained
     */
    boolean beforeCaptchaObtaining();
}
