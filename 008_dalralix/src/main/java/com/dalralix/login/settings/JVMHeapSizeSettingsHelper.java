package com.dalralix.login.settings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands the chosen maximum heap to the next start: the native launcher reads its JVM options
 * from {@code JForex.vmoptions} in the working directory. The system's default leaves no -Xmx
 * there. A heap change in the settings saves no size and restarts the launcher with
 * {@code -J-Xmx...}: the -Xmx this JVM was started with is then saved as the chosen size.
 */
public final class JVMHeapSizeSettingsHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(JVMHeapSizeSettingsHelper.class);

    private JVMHeapSizeSettingsHelper() {
    }

    public static void checkAndSaveMaxMemoryHeap(ILoginDialogController controller) {
        try {
            LoginDialogBean bean = controller.getLoginDialogBean();
            String startedWith = null;
            for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
                if (argument.startsWith("-Xmx")) {
                    startedWith = argument;
                }
            }
            if (!bean.isUseSystemMaxHeapSize() && startedWith != null && !startedWith.equalsIgnoreCase(bean.getMaxHeapSize())) {
                bean.setMaxHeapSize(startedWith);
                controller.saveSettings(bean);
            }
            Path file = Paths.get("JForex.vmoptions");
            List<String> lines = new ArrayList<String>();
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (!line.trim().startsWith("-Xmx")) {
                        lines.add(line);
                    }
                }
            }
            String maxHeapSize = bean.getMaxHeapSize();
            if (!bean.isUseSystemMaxHeapSize() && maxHeapSize != null && maxHeapSize.startsWith("-Xmx")) {
                lines.add(maxHeapSize);
            }
            if (!lines.isEmpty() || Files.exists(file)) {
                Files.write(file, lines, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.error("Cannot save the maximum heap size", e);
        }
    }
}
