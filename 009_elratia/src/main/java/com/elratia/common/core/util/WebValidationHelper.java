package com.elratia.common.core.util;

/**
 * The validation of values entered in the web pages.
 */
public class WebValidationHelper extends AbstractValidationHelper {
}
