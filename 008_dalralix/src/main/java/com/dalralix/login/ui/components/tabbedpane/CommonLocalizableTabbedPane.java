package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * A tabbed pane whose tab titles are text keys in the current language. Subclasses translate
 * anything else they show in {@link #translate()}.
 */
public abstract class CommonLocalizableTabbedPane extends CommonTabbedPane implements Localizable {
    private final List<String> titleKeys = new ArrayList<String>();

    public CommonLocalizableTabbedPane() {
        LocalizationManager.addLocalizable(this);
    }

    public abstract void translate();

    @Override
    public void addTabWithDefaultTabComponent(String titleKey, Component component, int tabComponentPreferredWidth) {
        titleKeys.add(titleKey);
        super.addTabWithDefaultTabComponent(titleKey, component, tabComponentPreferredWidth);
        localize();
    }

    @Override
    public void localize() {
        for (int i = 0; i < titleKeys.size() && i < getTabCount(); i++) {
            String text = LocalizationManager.getText(titleKeys.get(i));
            setTitleAt(i, text);
            Component tab = getTabComponentAt(i);
            if (tab instanceof CommonTab) {
                ((CommonTab) tab).getLabel().setText(text);
            }
        }
        translate();
    }
}
