/*
 * Queues UPnP state-variable change events per service and delivers them to subscribers as HTTP
 * NOTIFY messages from a polling worker thread. Producers call addEvent or addInitialEvents, which
 * put events on the service's lock-free queue and stamp each variable's last-sent time. run drains
 * every queue about twice a second, groups each service's events per subscription, renders them
 * through a template and sends one NOTIFY per subscriber. The per-subscription sequence number
 * travels in the SEQ header and advances after each answered request.
 */
package org.zensaria.upnp.eventing;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.zensaria.upnp.Device;
import org.zensaria.upnp.protocol.TemplateApplicator;
import org.zensaria.upnp.protocol.http.RequestExecutor;
import org.zensaria.upnp.service.Service;
import org.zensaria.upnp.service.StateVariable;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(EventDispatcher.class);

	private static final int RESPONSE_TIMEOUT = 500;

	/**
	 * Keys are fixed when the class loads, from the device's services at that moment; after that
	 * only the queue contents change.
	 */
	private static Map<Service, Queue<EventContainer>> eventQueues = new HashMap();
	/**
	 * Volatile so that a stopWorker call from another thread is seen by the loop in run.
	 */
	private volatile boolean workerRunning = false;

	static {
		for (Service service : Device.getInstance().getServices()) {
			eventQueues.put(service, new ConcurrentLinkedQueue());
		}
	}

	/**
	 * A variable still inside its moderation window is dropped rather than deferred, and its
	 * last-sent time is only stamped when the event is queued.
	 */
	public static void addEvent(Service service, StateVariable variable, Subscription subscription) {
		EventContainer event = new EventContainer(variable, subscription);
		if (isVariableAvailableForSending(variable)) {
			eventQueues.get(service).offer(event);

			variable.setLastEventSent(new Date());
		}
	}

	/**
	 * Initial events skip the moderation check but still stamp the time, so a change that follows
	 * within the interval is dropped by addEvent.
	 */
	public static void addInitialEvents(Service service, Set<StateVariable> variables, Subscription subscription) {
		Set<EventContainer> events = new HashSet(variables.size());
		for (StateVariable variable : variables) {
			events.add(new EventContainer(variable, subscription));

			variable.setLastEventSent(new Date());
		}
		eventQueues.get(service).addAll(events);
	}

	public void run() {
		log.info("Starting EventDispatcher");
		workerRunning = true;
		while (workerRunning) {
			for (Service service : eventQueues.keySet()) {
				Queue<EventContainer> eventsQueue = eventQueues.get(service);
				// EventContainer does not override equals, so this set keeps every drained
				// container, including several for the same variable.
				Set<EventContainer> events = new HashSet();
				while (!eventsQueue.isEmpty()) {
					EventContainer event = eventsQueue.poll();
					events.add(event);
				}
				// Failures are caught per subscription, so one unreachable subscriber does not
				// stop delivery to the rest; the drained events for that subscriber are not put
				// back on the queue.
				if (!events.isEmpty())
					for (Subscription subscription : service.getEventSubscriptions())
						try {
							Set<EventContainer> filteredEvents = filterEventsForSubscriber(events, subscription);
							if (!filteredEvents.isEmpty())
								sendEvents(subscription, filteredEvents);
						} catch (Exception e) {
							log.warn(String.format("Couldn't send event message for subscription %s, will keep trying until subscription expires", new Object[] { subscription.getUuid() }));
						}
			}
			// Worst-case delivery delay is one full pass plus this 500 ms pause, and a stop
			// request takes effect only after the pause ends.
			ThreadUtils.currentThreadSleep(500L);
		}
		log.info("Leaving EventDispatcher");
	}

	public void stopWorker() {
		workerRunning = false;
	}

	protected static void sendEvents(Subscription subscription, Set<EventContainer> events) throws HttpException, IOException {
		log.debug(String.format("Sending event notification #%s for subscription %s to endpoint %s", new Object[] { Long.valueOf(subscription.getKey()), subscription.getUuid(), subscription.getDeliveryURL() }));

		BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("NOTIFY", subscription.getDeliveryURL().getPath(), HttpVersion.HTTP_1_1);
		request.addHeader("NT", "upnp:event");
		request.addHeader("NTS", "upnp:propchange");
		request.addHeader("SID", new StringBuilder().append("uuid:").append(subscription.getUuid()).toString());
		// SEQ carries the subscription key, which increases by one after each answered request,
		// giving 0, 1, 2 across successive notifications if the key starts at 0.
		request.addHeader("SEQ", Long.toString(subscription.getKey()));

		Map<String, Object> dataModel = new HashMap();
		dataModel.put("stateVariables", extractVariablesFromEventContainer(events));

		String message = TemplateApplicator.applyTemplate("org/zensaria/upnp/protocol/templates/eventNotification.ftl", dataModel);
		StringEntity body = new StringEntity(message, "UTF-8");
		body.setContentType("text/xml");
		body.setContentEncoding("UTF-8");
		request.setEntity(body);

		HttpResponse response = RequestExecutor.send(request, subscription.getDeliveryURL());
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			log.debug("Event notification sent and received successfully");
		else {
			log.warn(String.format("Error %s received from event subscriber", new Object[] { Integer.valueOf(response.getStatusLine().getStatusCode()) }));
		}

		// Runs for any HTTP status, non-200 included; an exception from the send skips it, so the
		// next attempt reuses the same sequence number.
		subscription.increaseKey();
	}

	private static Set<EventContainer> filterEventsForSubscriber(Set<EventContainer> events, Subscription subscription) {
		Set filteredEvents = new HashSet();
		for (EventContainer event : events) {
			// A container with no subscription goes to every subscriber of the service; one bound
			// to a subscription goes only to that subscriber.
			if ((event.getSubscription() == null) || (event.getSubscription().equals(subscription)))
				filteredEvents.add(event);
		}
		return filteredEvents;
	}

	private static Set<StateVariable> extractVariablesFromEventContainer(Set<EventContainer> events) {
		// Several containers for one variable collapse here according to StateVariable's own
		// equality, so the variable is reported once.
		Set variables = new HashSet();
		for (EventContainer event : events) {
			variables.add(event.getVariable());
		}
		return variables;
	}

	/**
	 * Interval is in milliseconds. Example: interval 200 and
	 * last sent at 10:00:00.000 allows the next event from 10:00:00.200.
	 */
	private static boolean isVariableAvailableForSending(StateVariable variable) {
		// A zero interval disables moderation, and a variable never sent before is always allowed.
		if ((variable.getModerationInterval() == 0) || (variable.getLastEventSent() == null)) {
			return true;
		}

		Calendar lastSent = new GregorianCalendar();
		lastSent.setTime(variable.getLastEventSent());
		lastSent.add(Calendar.MILLISECOND, variable.getModerationInterval());
		Calendar currentDate = new GregorianCalendar();
		currentDate.setTime(new Date());

		if (currentDate.compareTo(lastSent) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Pairs a changed variable with an optional target subscription; a null subscription means
	 * broadcast.
	 */
	private static class EventContainer {
		private StateVariable variable;
		private Subscription subscription;

		public EventContainer(StateVariable variable, Subscription subscription) {
			this.variable = variable;
			this.subscription = subscription;
		}

		public StateVariable getVariable() {
			return this.variable;
		}

		public Subscription getSubscription() {
			return this.subscription;
		}
	}
}
