package com.dalralix.login.ui.helper;

public interface Switchable {
    void setSwitch(boolean isOn);
}
