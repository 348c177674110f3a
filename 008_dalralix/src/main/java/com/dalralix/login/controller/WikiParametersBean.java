package com.dalralix.login.controller;

import java.awt.Component;
import java.util.Locale;

/**
 * What the platform needs to open a help wiki page.
 */
public class WikiParametersBean {
    private boolean modal;
    private String baseUrl;
    private String partOfUrl;
    private Locale language;
    private Component component;
    private float ratio;

    public WikiParametersBean withModal(boolean modal) {
        this.modal = modal;
        return this;
    }

    public WikiParametersBean withBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public WikiParametersBean withPartOfUrl(String partOfUrl) {
        this.partOfUrl = partOfUrl;
        return this;
    }

    public WikiParametersBean withLanguage(Locale language) {
        this.language = language;
        return this;
    }

    public WikiParametersBean withComponent(Component component) {
        this.component = component;
        return this;
    }

    public WikiParametersBean withRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public boolean isModal() {
        return modal;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPartOfUrl() {
        return partOfUrl;
    }

    public Locale getLanguage() {
        return language;
    }

    public Component getComponent() {
        return component;
    }

    public float getRatio() {
        return ratio;
    }
}
