package com.dalralix.login.controller;

public enum PopupMessageResponse {
    OK, CANCEL
}
