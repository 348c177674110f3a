package com.dalralix.login.controller;

public enum PlatformMode {
    STANDARD, JFOREX
}
