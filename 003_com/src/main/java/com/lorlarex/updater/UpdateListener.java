package com.lorlarex.updater;

/**
 *
 * @url(Description, update listener, implemented by other
 * classes if they would like to obtain information about
 * the downloading process)
 */
public interface UpdateListener
{
	/**
	 *
	 * @param updater
	 * @param state
	 *
	 * @url(Description, called on status change inside the updater library)
	 */
	void onChangeState(Updater updater, String state);

	/**
	 *
	 * @param progress
	 * @param total
	 *
	 * @url(Description, called on download progress read)
	 */
	void onFetchRead(int progress, int total);

	/**
	 *
	 * @param message
	 *
	 * @url(Description, called on a message being passed from the updater)
	 */
	void showMessage(String message);

	/**
	 *
	 * @param title
	 * @param message
	 *
	 * @url(Description, called on a message being passed from the updater with a title)
	 */
	void showMessage(String title, String message);

	/**
	 *
	 * @url(Description, called upon completion of the update process)
	 */
	void onUpdateVerified();
}
