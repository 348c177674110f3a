package org.zensaria.upnp.service.contentdirectory.rest.resources.server;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpStatus;
import org.restlet.data.ChallengeResponse;
import org.restlet.resource.Post;
import org.zensaria.library.entities.User;
import org.zensaria.library.service.UserService;
import org.zensaria.restlet.HttpCodeException;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.SecurityUtils;

/**
 * Logs a user of the remote CDS API in (POST /cds/login with HTTP Basic credentials) and returns
 * an authentication token. Tokens are kept in memory and expire after a day without use.
 */
public class LoginServerResource extends AbstractCDSServerResource {

    private static final long TOKEN_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(1);

    /** token -> its user and last use */
    private static final Map<String, TokenInfo> tokens = new ConcurrentHashMap<>();

    private static ScheduledExecutorService tokenExpiryChecker;

    @Post
    public String login() {
        ChallengeResponse credentials = getChallengeResponse();
        if (credentials == null || ObjectValidator.isEmpty(credentials.getIdentifier())
                || credentials.getSecret() == null) {
            throw new HttpCodeException(HttpStatus.SC_UNAUTHORIZED);
        }
        String userName = credentials.getIdentifier();
        Optional<User> user = UserService.getUserByName(userName);
        if (!user.isPresent() || !passwordMatches(user.get(), new String(credentials.getSecret()))) {
            log.info(String.format("Failed login of user '%s'", userName));
            throw new HttpCodeException(HttpStatus.SC_UNAUTHORIZED);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new TokenInfo(userName));
        startTokenExpiryChecker();
        log.debug(String.format("User '%s' logged in", userName));
        return token;
    }

    /**
     * The password is checked the way UserService stores it: as an HMAC of "name:password".
     */
    private boolean passwordMatches(User user, String password) {
        try {
            String toHash = new StringBuilder(String.valueOf(user.getName())).append(":").append(password).toString();
            return SecurityUtils.generateMacAsBase64(password, toHash, "HmacSHA1").equals(user.getPassword());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The name of the user the token was issued to, if the token is valid; using it renews it.
     */
    static Optional<String> getUserNameForToken(String token) {
        TokenInfo info = token != null ? tokens.get(token) : null;
        if (info == null || info.isExpired()) {
            return Optional.empty();
        }
        info.lastUsed = System.currentTimeMillis();
        return Optional.of(info.userName);
    }

    public static void removeAllTokens() {
        tokens.clear();
    }

    public static void removeTokensForUser(String userName) {
        tokens.values().removeIf(info -> info.userName.equals(userName));
    }

    public static synchronized void shutdownTokenCache() {
        if (tokenExpiryChecker != null) {
            tokenExpiryChecker.shutdownNow();
            tokenExpiryChecker = null;
        }
        tokens.clear();
    }

    private static synchronized void startTokenExpiryChecker() {
        if (tokenExpiryChecker == null) {
            tokenExpiryChecker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "CDS token expiry");
                t.setDaemon(true);
                return t;
            });
            tokenExpiryChecker.scheduleWithFixedDelay(() -> tokens.values().removeIf(TokenInfo::isExpired), 1, 1,
                    TimeUnit.HOURS);
        }
    }

    private static class TokenInfo {
        private final String userName;
        private volatile long lastUsed = System.currentTimeMillis();

        private TokenInfo(String userName) {
            this.userName = userName;
        }

        private boolean isExpired() {
            return System.currentTimeMillis() - lastUsed > TOKEN_EXPIRY_MILLIS;
        }
    }
}
