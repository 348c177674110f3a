package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.NotificationIndexResponse;

/**
 * This interface is used to call the Builder for the Notifications Index.
 */
public interface NotificationsIndexBuilder {

	/**
	 * Builds the notifications index page that pagingRequest selects for this user.
	 */
	public NotificationIndexResponse construct(AuthenticatedUser authenticatedUser, PagingRequest pagingRequest);

}
