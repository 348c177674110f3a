package com.dalralix.login.controller;

public interface IOpenWikiDialogListener {
    /**
     * @return false when the wiki cannot be opened
     */
    boolean beforeOpen();
}
