/*
 * Holds the lookup keys for the login window's text as string constants, plus one format pattern.
 * Callers pass a key to components that localize their text, as MessagesPanel does with
 * HEADER_MESSAGES through setTextKey and performLocalization. Keys are grouped by dotted prefix:
 * preference sections, login dialog, menus and languages, captcha, update progress, buttons and
 * the remember-me disclaimer. The class keeps no state and has no methods.
 */
package com.dalralix.login.ui;

/**
 * Every member is a public static final String set from a literal, so it is a compile-time
 * constant that Java copies into each class that uses it; after changing a value, recompile those
 * classes too, or they keep looking up the old key.
 */
public class LocalizationKeys {
    /**
     * The memory preference keys all share the "preferences.memory." prefix, so searching the
     * resources for that prefix finds all five entries.
     */
    public static final String PLATFORM_RESTART_MEMORY_SETTINGS_CHANGED = "preferences.memory.platform.restart.memory.settings.changed";
    public static final String USE_SYSTEM_MAX_HEAP_SIZE = "preferences.memory.use.system.max.heap.size";
    public static final String USE_CUSTOM_MAX_HEAP_SIZE = "preferences.memory.use.custom.max.heap.size";
    public static final String MAX_JAVA_HEAP = "preferences.memory.max.java.heap";
    public static final String SHOW_JAVA_HEAP_SIZE = "preferences.memory.show.java.heap.size";

    /**
     * These proxy keys use dots between words, while the next three switch to underscores
     * (user_name, proxy_authentication), so a key cannot be derived from its constant name; always
     * copy the literal.
     */
    public static final String USE_SYSTEM_PROXY = "preferences.proxy.use.system.proxy";
    public static final String USE_PROXY_SERVER = "preferences.proxy.use.proxy.server";
    public static final String PROXY_HOST = "preferences.proxy.host";
    public static final String PROXY_PORT = "preferences.proxy.port";

    public static final String PREFERENCES_PROXY_USER_NAME = "preferences.proxy.user_name";
    public static final String PREFERENCES_PROXY_PASSWORD = "preferences.proxy.password";
    public static final String PREFERENCES_PROXY_PROXY_AUTHENTICATION = "preferences.proxy.proxy_authentication";

    /**
     * This key is separate from AUTOLOGIN further down: this value is "preferences.autologin" and
     * that one is plain "autologin", so the two can carry different text.
     */
    public static final String PREFERENCES_AUTOLOGIN = "preferences.autologin";

    /**
     * Caption keys name the preference sections, and each value ends in ".settings", as does
     * LOGIN_DIALOG_ADVANCED_SETTINGS below.
     */
    public static final String MEMORY_SETTINGS_CAPTION = "preferences.memory.settings";
    public static final String NETWORK_SETTINGS_CAPTION = "preferences.network.settings";
    public static final String VISUAL_SETTINGS_CAPTION = "preferences.visual.settings";
    public static final String LOGIN_SETTINGS_CAPTION = "preferences.login.settings";

    public static final String LOGIN_DIALOG_RETRY_UPDATE = "login.dialog.retry.update";
    /**
     * Despite the LOGIN_DIALOG prefix in the name, the value sits under "preferences." beside the
     * section captions above, not under "login.dialog.".
     */
    public static final String LOGIN_DIALOG_ADVANCED_SETTINGS = "preferences.advancedsettings.settings";
    /**
     * This value is "login.dialog.register.new.demo", while REGISTER_NEW_DEMO further down is
     * "register.new.demo"; they are two separate entries and can hold different text.
     */
    public static final String LOGIN_DIALOG_REGISTER_NEW_DEMO = "login.dialog.register.new.demo";

    public static final String MENU_ITEM_THEMES = "menu.item.themes";
    public static final String MENU_ITEM_DEFAULT_THEME = "menu.item.default";
    public static final String MENU_ITEM_DARK_THEME = "menu.item.dark";
    public static final String MENU_ITEM_DARK_BLUE_THEME = "menu.item.dark.blue";
    public static final String MENU_ITEM_ZOOM = "menu.item.zoom";
    
	public static final String WAITING_FOR_CAPTCHA = "platform.waiting.for.captcha";
	/**
	 * This value and the next end with a period, and that period is part of the key, so a resource
	 * entry is found only if it carries the same trailing dot.
	 */
	public static final String CAPTCHA_CANNOT_BE_RECEIVED = "platform.captcha.cannot.be.received.";
	public static final String CAPTCHA_RECEIVED = "platform.captcha.received.";
	/**
	 * Unlike the two captcha keys above it, this one has no "platform." prefix.
	 */
	public static final String CAPTCHA_HAS_EXPIRED = "captcha.has.expired";

	public static final String LOGIN_DIALOG_PIN_VALIDATE = "login.dialog.pin.validate";
    public static final String LOGIN_DIALOG_PIN_AUTH_REQUIRED = "login.dialog.pin.auth.required";
    public static final String LOGIN_DIALOG_PIN_FORGOT = "login.dialog.pin.forgot";
    public static final String LOGIN_DIALOG_NEEDHELP = "login.dialog.needhelp";
    public static final String BUTTON_RELOAD = "button.reload";
    public static final String LOGIN_DIALOG_PIN_BACK = "login.dialog.pin.back";
    /**
     * Here the tooltip is marked by a ".tooltip" suffix, whereas OPEN_DEMO_TOOLTIP and
     * OPEN_LIVE_TOOLTIP further down put "tooltip." in front.
     */
    public static final String LOGIN_DIALOG_PIN_BACK_TOOLTIP = "login.dialog.pin.back.tooltip";
    
    /**
     * Full language names for the menu: 21 keys, each "menu.item.lang." followed by a language
     * word; the ITEM_SHORT_LANG block below lists the same 21 languages in the same order.
     */
    public static final String ITEM_LANG_BULGARIAN = "menu.item.lang.bulgarian";
    public static final String ITEM_LANG_ENG = "menu.item.lang.english";
    public static final String ITEM_LANG_GERMAN = "menu.item.lang.german";
    public static final String ITEM_LANG_HUNGARIAN = "menu.item.lang.hungarian";
    public static final String ITEM_LANG_FRENCH = "menu.item.lang.french";
    public static final String ITEM_LANG_RUSSIAN = "menu.item.lang.russian";
    public static final String ITEM_LANG_CHINA = "menu.item.lang.china";
    public static final String ITEM_LANG_SPAINISH = "menu.item.lang.spanish";
    public static final String ITEM_LANG_ITALIAN = "menu.item.lang.italian";
    public static final String ITEM_LANG_JAPANESE = "menu.item.lang.japanese";
    public static final String ITEM_LANG_ARABIC = "menu.item.lang.arabic";
    public static final String ITEM_LANG_PORTUGUESE = "menu.item.lang.portuguese";
    public static final String ITEM_LANG_POLISH = "menu.item.lang.polish";
    public static final String ITEM_LANG_CZECH = "menu.item.lang.czech";
    public static final String ITEM_LANG_TURKISH = "menu.item.lang.turkish";
    public static final String ITEM_LANG_GEORGIAN = "menu.item.lang.georgian";
    public static final String ITEM_LANG_AZERBAIJAN = "menu.item.lang.azerbaijan";
    public static final String ITEM_LANG_ROMANIAN = "menu.item.lang.romanian";
    public static final String ITEM_LANG_FARSI = "menu.item.lang.farsi";
    public static final String ITEM_LANG_UKRAINIAN = "menu.item.lang.ukrainian";
    public static final String ITEM_LANG_KOREAN = "menu.item.lang.korean";

    /**
     * Each short key is its full counterpart with "short." in front, e.g. "menu.item.lang.german"
     * becomes "short.menu.item.lang.german"; a new language needs one constant in each block.
     */
    public static final String ITEM_SHORT_LANG_BULGARIAN = "short.menu.item.lang.bulgarian";
    public static final String ITEM_SHORT_LANG_ENG = "short.menu.item.lang.english";
    public static final String ITEM_SHORT_LANG_GERMAN = "short.menu.item.lang.german";
    public static final String ITEM_SHORT_LANG_HUNGARIAN = "short.menu.item.lang.hungarian";
    public static final String ITEM_SHORT_LANG_FRENCH = "short.menu.item.lang.french";
    public static final String ITEM_SHORT_LANG_RUSSIAN = "short.menu.item.lang.russian";
    public static final String ITEM_SHORT_LANG_CHINA = "short.menu.item.lang.china";
    public static final String ITEM_SHORT_LANG_SPAINISH = "short.menu.item.lang.spanish";
    public static final String ITEM_SHORT_LANG_ITALIAN = "short.menu.item.lang.italian";
    public static final String ITEM_SHORT_LANG_JAPANESE = "short.menu.item.lang.japanese";
    public static final String ITEM_SHORT_LANG_ARABIC = "short.menu.item.lang.arabic";
    public static final String ITEM_SHORT_LANG_PORTUGUESE = "short.menu.item.lang.portuguese";
    public static final String ITEM_SHORT_LANG_POLISH = "short.menu.item.lang.polish";
    public static final String ITEM_SHORT_LANG_CZECH = "short.menu.item.lang.czech";
    public static final String ITEM_SHORT_LANG_TURKISH = "short.menu.item.lang.turkish";
    public static final String ITEM_SHORT_LANG_GEORGIAN = "short.menu.item.lang.georgian";
    public static final String ITEM_SHORT_LANG_AZERBAIJAN = "short.menu.item.lang.azerbaijan";
    public static final String ITEM_SHORT_LANG_ROMANIAN = "short.menu.item.lang.romanian";
    public static final String ITEM_SHORT_LANG_FARSI = "short.menu.item.lang.farsi";
    public static final String ITEM_SHORT_LANG_UKRAINIAN = "short.menu.item.lang.ukrainian";
    public static final String ITEM_SHORT_LANG_KOREAN = "short.menu.item.lang.korean";
    
    public static final String PIN_ABOUT_FRAME_TITLE = "pin.about.frame.title";
    public static final String PIN_ABOUT_FRAME_TOP_TEXT = "pin.about.frame.top.text";
    public static final String PIN_ABOUT_FRAME_BOTTOM_TEXT = "pin.about.frame.bottom.text";
    public static final String PIN_ABOUT_FRAME_VIDEO_TUTORIAL = "pin.about.frame.video.tutorial";
    
	/**
	 * The value "short.menu.item.languages" has no "lang." segment, so it does not follow the
	 * per-language pattern of the two blocks above.
	 */
	public static final String ITEM_SHORT_LANGUAGES = "short.menu.item.languages";
	public static final String LABEL_USERNAME = "label.username";
	public static final String LABEL_PASSWORD = "label.password";
	public static final String LABEL_WHAT_IS_IT = "label.what.is.it";
	
	public static final String LABEL_USE_SECURE_CODE = "label.use.secure.code";
	public static final String LABEL_SECURE_CODE = "label.secure.code";

	public static final String BORDER_AUTH = "rounded.border.auth";
	public static final String PLATFORM_ENVIRONMENT = "platform.environment";
	public static final String LABEL_RELOAD_CAPTCHA = "label.reload.captcha";
	public static final String LABEL_VERSION = "label.version";

	public static final String BUTTON_LOGIN = "button.login";
	public static final String BUTTON_CANCEL = "button.cancel";
	public static final String BUTTON_RESET = "button.reset";
	public static final String BUTTON_OK = "button.ok";
	public static final String BUTTON_EXIT = "button.exit";

	public static final String BUTTON_WAITING = "button.waiting";
	/**
	 * MessagesPanel passes this key to JLocalizableRoundedBorder.setTextKey for the title of its
	 * border.
	 */
	public static final String HEADER_MESSAGES = "header.messages";

	public static final String JFOREX_RADIO = "jforex.radio";
	public static final String CLASSIC_RADIO = "classic.radio";

	public static final String REMEMBER_ME = "remember.me";
	public static final String OPEN_DEMO = "open.demo";
	public static final String OPEN_LIVE = "open.live";

	public static final String OPEN_DEMO_TOOLTIP = "tooltip.open.demo";
	public static final String OPEN_LIVE_TOOLTIP = "tooltip.open.live";
	public static final String FORGOTTEN = "forgotten";
	public static final String AUTOLOGIN = "autologin";
	
	/**
	 * This is a pattern in java.util.Formatter syntax with two %s slots, not a lookup key:
	 * String.format(MODULE_STATE, "Updates", "done") yields "Updates: done".
	 */
	public static final String MODULE_STATE = "%s: %s";
	
	/**
	 * The update-progress keys all live under "platform.", except PROCEED, whose value is the bare
	 * word "proceed".
	 */
	public static final String CHECK_UPDATES = "platform.checking.for.updates";
	public static final String CHECK_UPDATES_FAILD = "platform.checking.has.failed";
	public static final String DOWNLOAD_UPDATES = "platform.downloading.updates";
	public static final String DOWNLOAD_UPDATES_FAILED = "platform.download.has.failed";
	public static final String NO_UPDATES = "platform.no.updates.found";
	public static final String START_UPDATE = "platform.updating.started";
	public static final String UPDATE_CANCELLED = "platform.updating.cancelled";
	public static final String START_UPDATING = "platform.starting.to.update";
	public static final String UPDATING_COMPLETED = "platform.updating.completed";
	public static final String UNABLE_TO_UPDATE = "platform.unable.to.update";
	public static final String UPDATE_FAILED = "platform.update.failed";
	public static final String PLATFORM_IS_NOT_COMPATIBLE = "platform.is.not.compatible";
	public static final String CANNOT_INITIALIZE_PLATFORM = "platform.cannot.be.initialized";
	public static final String PROCEED = "proceed";
	public static final String SINGLE_INSTANCE_MESSAGE = "platform.update.failed.due.other.instance";

	public static final String REGISTER_NEW_DEMO = "register.new.demo";
	public static final String AUTHORIZATION_CANCELED = "authorization.canceled";
	public static final String AUTHORIZATION_CANCEL_PROGRESS = "authorization.cancel.progress";
	public static final String VERSION_CANNOT_BE_VERIFIED = "version.cannot.be.verified";
	
	/**
	 * This key uses underscores and no dots at all, so it must be matched literally rather than by
	 * the dotted naming used by most keys here.
	 */
	public static final String SECURE_CODE_IS_NOT_NEEDED = "secure_code_is_not_needed";
	
	/**
	 * This value is a prefix of DISCLAIMER_DIALOG_HEADER's value
	 * ("disclaimer.remember.me.window.title"); in a flat key table both exist as separate entries.
	 */
	public static final String DISCLAIMER_REMEMBER_ME = "disclaimer.remember.me";
	
	public static final String DISCLAIMER_DIALOG_HEADER = "disclaimer.remember.me.window.title";
	public static final String DISCLAIMER_BUTTON_AGREE = "disclaimer.button.agree";
	public static final String DISCLAIMER_BUTTON_NOT_AGREE = "disclaimer.button.not.agree";
	public static final String DISCLAIMER_BUTTON_CLOSE = "disclaimer.button.close";
	public static final String DISCLAIMER_CHECKBOX_MESSAGE = "disclaimer.checbox.message";
	public static final String DISCLAIMER_MESSAGE_HEADER = "disclaimer.message.header";
	
	public static final String JF2_WARNING_MESSAGE = "jf2.warning.message";

	/**
	 * The value "button.submit" joins the "button." family above, even though the constant name
	 * has no BUTTON_ prefix.
	 */
	public static final String SUBMIT = "button.submit";
}
