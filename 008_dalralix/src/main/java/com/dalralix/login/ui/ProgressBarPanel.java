/*
 * A thin panel holding a determinate progress bar running from 0 to 100, which fills it. Callers
 * reach the bar through getProgressBar as an IProgressComponent.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.panel.CommonPanel;
import com.dalralix.login.ui.helper.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

public class ProgressBarPanel extends CommonPanel {
  private LoginDialogController loginDialogController;
  private SimpleProgressBar simpleProgressBar;

  public ProgressBarPanel(LoginDialogController controller) {
    this.loginDialogController = controller;
    build();
  }

  private void build() {
    // A 4-pixel-high preferred and minimum size keeps the strip thin; the width grows with the
    // layout.
    setMinimumSize(new Dimension(10, 4));
    setPreferredSize(new Dimension(10, 4));
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;

    setBorder(BorderFactory.createEmptyBorder());
    simpleProgressBar = new SimpleProgressBar(0, 100);
    simpleProgressBar.setIndeterminate(false);
    GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 0, 0, 0, 0, gbc, this, simpleProgressBar);
  }

  /**
   * Exposes only the progress interface, not the concrete bar.
   */
  public IProgressComponent getProgressBar() {
    return simpleProgressBar;
  }
}
