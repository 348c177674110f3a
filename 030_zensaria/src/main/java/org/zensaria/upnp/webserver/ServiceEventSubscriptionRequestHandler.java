/*
 * Handles UPnP event subscription requests for a service named in the request path. A SUBSCRIBE
 * that carries NT creates a subscription or reuses one, a SUBSCRIBE without NT renews one by its
 * SID, and every other method goes to cancellation. handleRequest finds the service and checks the
 * header combination, then hands off to setup, renewal or cancellation. Each of these answers 412
 * on bad input, or 200; setup and renewal also add SID and TIMEOUT headers. Subscriptions are
 * stored on the Service object, and a new setup also passes initial events to EventDispatcher.
 */
package org.zensaria.upnp.webserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.protocol.HttpContext;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.eventing.EventDispatcher;
import org.zensaria.upnp.eventing.Subscription;
import org.zensaria.upnp.service.Service;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

/**
 * This class accepts all the information dispatched in the request and generates the response.
 */
public class ServiceEventSubscriptionRequestHandler extends AbstractRequestHandler {

    @Override
    protected void checkMethod(HttpRequest request) throws MethodNotSupportedException {
        // The method is upper-cased with a locale-safe helper, so a lower-case "subscribe" or
        // "unsubscribe" is accepted as well.
        String method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod());
        if ((!method.equals("SUBSCRIBE")) && (!method.equals("UNSUBSCRIBE"))) {
            throw new MethodNotSupportedException(method + " method not supported");
        }
    }

    @Override
    protected void handleRequest(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String requestURI = getRequestUri(request);
        // The first field after the "/serviceEventing" prefix is taken as the service short name;
        // a null there means no service was named.
        String[] requestFields = getRequestPathFields(requestURI, "/serviceEventing", null);
        String serviceShortName = requestFields[0];

        if (serviceShortName == null) {
            log.warn("No service specified for subscription");
            // Both a missing service name and an unknown one are answered with 503, not 404.
            response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
            return;
        } else {
            Service service = Device.getInstance().getServiceByShortName(serviceShortName);
            if (service == null) {
                log.warn(String.format("Requested service %s doesn't exist", new Object[] { serviceShortName }));
                response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
                return;
            }

            String method = StringUtils.localeSafeToUppercase(request.getRequestLine().getMethod());

            Header sid = request.getFirstHeader("SID");
            Header nt = request.getFirstHeader("NT");
            Header callback = request.getFirstHeader("CALLBACK");
            Header timeoutHeader = request.getFirstHeader("TIMEOUT");

            // SID identifies an existing subscription, while NT and CALLBACK describe a new one,
            // so a request that mixes them is rejected with 400 before any method-specific
            // handling.
            if ((sid != null) && ((nt != null) || (callback != null))) {
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                return;
            }

            String sidValue = sid != null ? sid.getValue() : null;
            // A SUBSCRIBE with NT is a new subscription; without NT it is treated as a renewal,
            // and a renewal that also lacks SID ends in 412 inside subscriptionRenewal.
            if (method.equals("SUBSCRIBE")) {
                if (nt != null) {
                    log.debug(String.format("ServiceEvent subscription request received for service %s", new Object[] { serviceShortName }));

                    // The timeout is null when the header is absent or has no "Second-" prefix,
                    // and subscriptionSetup then falls back to 300 seconds.
                    subscriptionSetup(response, service, nt, callback,
                            (timeoutHeader == null) ? null : resolveTimeout(timeoutHeader.getValue()));
                } else {
                    log.debug(String.format("ServiceEvent renewal request received for service %s and subscription %s",
                            new Object[] { serviceShortName, sidValue }));

                    subscriptionRenewal(response, service, sid, (timeoutHeader == null) ? null : resolveTimeout(timeoutHeader
                            .getValue()));
                }
            } else {
                log.debug(String.format("ServiceEvent unsubscription request received for service %s and subscription %s",
                        new Object[] { serviceShortName, sidValue }));
                // Every method other than SUBSCRIBE arrives here.
                subscriptionCancellation(response, service, sid);
            }
        }
    }

    /**
     * A renewal resets the creation time to now, so the subscription's lifetime is counted again
     * from this request; the old duration is kept when no usable TIMEOUT was sent.
     */
    private void subscriptionRenewal(HttpResponse response, Service service, Header sid, String timeout) {
        if ((sid == null) || (ObjectValidator.isEmpty(sid.getValue()))) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }
        // Drops the first five characters, the "uuid:" prefix that
        // generateSuccessfulSubscriptionResponse puts on the SID, e.g. " uuid:abc " trims and cuts
        // to "abc".
        String subscriptionUUID = sid.getValue().trim().substring(5);

        Subscription subscription = service.getEventSubscription(subscriptionUUID);
        if (subscription == null) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }

        subscription.setCreated(new Date());
        if (timeout != null) {
            subscription.setDuration(timeout);
        }

        log.debug(String.format("Event subscription renewed for service %s and subscription %s",
                new Object[] { service.getServiceId(), subscriptionUUID }));

        generateSuccessfulSubscriptionResponse(response, subscription);
    }

    /**
     * NT must be exactly "upnp:event" after trimming, and CALLBACK must be present and non-empty;
     * otherwise the answer is 412.
     */
    private void subscriptionSetup(HttpResponse response, Service service, Header nt, Header callback, String timeout) {
        if ((nt.getValue() == null) || (ObjectValidator.isEmpty(nt.getValue())) || (!nt.getValue().trim().equals("upnp:event"))) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        } else if ((callback == null) || (ObjectValidator.isEmpty(callback.getValue()))) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }

        URL deliveryURL = null;
        try {
            // getDeliveryURL strips the angle brackets; a null or malformed result makes the URL
            // constructor throw MalformedURLException, which becomes 412.
            deliveryURL = new URL(getDeliveryURL(callback.getValue()));
        } catch (MalformedURLException e) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }

        // An existing subscription with the same delivery URL is reused as it stands; its creation
        // time and duration are not touched, so the request's TIMEOUT is ignored in that case.
        Subscription subscription = service.getEventSubscription(deliveryURL);

        if (subscription != null) {
            log.debug(String.format("Event subscription reused (uuid=%s) for service %s reporting to %s", new Object[] {
                    subscription.getUuid(), service.getServiceId(), deliveryURL.toString() }));
        } else {
            subscription = new Subscription();
            subscription.setDeliveryURL(deliveryURL);
            subscription.setCreated(new Date());

            if (timeout == null) {
                // Without a TIMEOUT header the new subscription lasts 300 seconds.
                timeout = Integer.toString(300);
            }
            subscription.setDuration(timeout);
            service.addEventSubscription(subscription);

            log.debug(String.format("Event subscription registered (uuid=%s) for service %s with duration %s reporting to %s",
                    new Object[] { subscription.getUuid(), service.getServiceId(), timeout, deliveryURL.toString() }));
        }

        // The response headers are set first, and then the current values of all evented state
        // variables are passed to EventDispatcher as initial events for this subscription.
        generateSuccessfulSubscriptionResponse(response, subscription);
        EventDispatcher.addInitialEvents(service, service.getStateVariablesWithEventing(), subscription);
    }

    private void subscriptionCancellation(HttpResponse response, Service service, Header sid) {
        if ((sid == null) || (ObjectValidator.isEmpty(sid.getValue()))) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }

        String subscriptionUUID = sid.getValue().trim().substring(5);
        Subscription subscription = service.getEventSubscription(subscriptionUUID);
        if (subscription == null) {
            response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
            return;
        }

        // A cancellation answers a bare 200 with no SID or TIMEOUT headers.
        service.removeEventSubscription(subscription);
        log.debug(String.format("Event subscription (uuid=%s) removed for service %s", new Object[] { subscriptionUUID,
                service.getServiceId() }));

        response.setStatusCode(HttpStatus.SC_OK);
    }

    /**
     * For uuid "abc" and duration "1800" this sets SID "uuid:abc" and TIMEOUT "Second-1800".
     */
    private void generateSuccessfulSubscriptionResponse(HttpResponse response, Subscription subscription) {
        response.setStatusCode(HttpStatus.SC_OK);
        response.setHeader("SID", "uuid:" + subscription.getUuid());
        response.setHeader("TIMEOUT", "Second-" + subscription.getDuration());
    }

    /**
     * "SECOND-" is searched for without regard to case, but the seconds are always cut from index
     * 7 of the original string, which assumes the prefix starts the value: "Second-1800" gives
     * "1800", and "Second-infinite" gives "infinite" unparsed.
     */
    private String resolveTimeout(String timeoutHeader) {
        if (timeoutHeader != null) {
            int offset = StringUtils.localeSafeToUppercase(timeoutHeader).indexOf("SECOND-");
            if (offset > -1) {
                String seconds = timeoutHeader.substring(7, timeoutHeader.length());
                return seconds;
            }
        }

        return null;
    }

    private String getDeliveryURL(String callback) {
        String[] urls = callback.split("<|>");
        for (String url : urls) {
            if ((url != null) && (!(url.equals("")))) {
                return url;
            }
        }
        return null;
    }
}
