package com.dalralix.login.controller;

public interface ICaptchaListener {
    void captchaObtainingAfter(boolean captchaObtained);
}
