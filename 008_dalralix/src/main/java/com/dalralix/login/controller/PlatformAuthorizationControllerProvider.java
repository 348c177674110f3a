/*
 * Supplies an IPlatformAuthorizationController for tests. Its only behaviour is in
 * getPlatformEnvironment, which answers PREDEMO, and in getCaptcha, which waits five seconds and
 * then loads test_captcha1.png from the classpath. The other methods do nothing or return false.
 * The static counter captchaIndex is shared by every controller this class returns, so the third
 * captcha load across all of them yields null.
 */
package com.dalralix.login.controller;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Provides instances of {@link IPlatformAuthorizationController} for testing.
 */
public class PlatformAuthorizationControllerProvider {

    /**
     * Counts captcha loads that got as far as building the map; it is never reset.
     */
    private static int captchaIndex = 0;

    public static IPlatformAuthorizationController getTestPlatformAuthorizationController() {
        // Each call creates a new anonymous instance, but all of them share captchaIndex.
        return new IPlatformAuthorizationController() {

            @Override
            public final boolean isCanceling() {
                return false;
            }

            @Override
            public final void setLoginDialogController(ILoginDialogController loginDialogController) {

            }

            @Override
            public final void setCanceling(boolean isCancelling) {

            }

            @Override
            public final void setCanceled(boolean isCanceled) {

            }

            @Override
            public final void initialize() {

            }

            @Override
            public final boolean isCanceled() {
                return false;
            }

            @Override
            public final PlatformEnvironment getPlatformEnvironment() {
                return PlatformEnvironment.PREDEMO;
            }

            @Override
            public final void connect() {

            }

            @Override
            public final void cancel() {

            }

            @Override
            public final Map<String, BufferedImage> getCaptcha() {
                try {
                    // Blocks the calling thread for 5000 ms on every call. An interrupt is printed
                    // and the thread's interrupted status is restored.
                    Thread.sleep(5000);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                Map<String, BufferedImage> captcha = null;
                // If opening or reading the resource throws, the exception is printed and captcha
                // stays null, because the map is only created after the read; the counter then
                // does not advance.
                try (InputStream stream = PlatformAuthorizationControllerProvider.class.getClassLoader().getResourceAsStream("test_captcha1.png")) {
                    BufferedImage image = ImageIO.read(stream);
                    captcha = new HashMap<>();
                    captcha.put("1", image);
                    // Example: the first and second loads return a map with key "1"; the third
                    // sets captchaIndex to 3 and returns null; the fourth and later loads return
                    // the map again, since the count equals 3 only once.
                    captchaIndex++;
                    // every third request simulates a missing captcha
                    if (captchaIndex == 3) {
                        captcha = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return captcha;
            }

            @Override
            public final void showWiki(WikiParametersBean parameters) {

            }

        };
    }

}
