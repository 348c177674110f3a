package com.garmeno.framework.mail;

import com.garmeno.framework.util.EventLogger;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Intended for simple email functionality. This class is not fully functional. For example,
 * there are no functions to add file attachments. It is recommended that if you need more
 * functionality, you should use the JavaMail API directly.
 *
 */
public final class MailTool extends Thread {
	/**
	 * The raw address strings are kept only for the getters and toString; the message is built
	 * from the parsed arrays below, which each address setter refreshes.
	 */
	private String toAddressString;
	private String ccAddressString;
	private String bccAddressString;
	private boolean sendAsHtml = false;
	private boolean authentication = false;

	private String subjectString;
	private String messageString;

	private Address[] toAddresses;
	private Address[] ccAddresses;
	private Address[] bccAddresses;
	private Session session;
	private MimeMessage message;
	private Properties serverProperties;

	private String smtpServerAddress = null;

	private String smtpUsername = null;

	private String smtpPassword = null;

	public static final String SEMI_COLON_DELIMITER = ";";

	public static final String COMMA_DELIMITER = ",";

	/**
	 * no-arg constructor: used by getInstance()
	 */
	private MailTool() {
	}

	/**
	 * factory method: returns a new instance of MailTool
	 */
	public static MailTool getInstance() {
		// Every field stays at its default until the setters are called, so the address arrays are
		// null until a setter parses them.
		return new MailTool();
	}

	/**
	 * 
	 * @param toAddressString
	 *            the to address(es) as a single string. If multiple addresses, they can be separated
	 *            with either a ";" or a ",". If the toAddressString contains a ";", the addresses will
	 *            be divided by ";". Otherwise, if it contains a ",", the addresses will be ","
	 *            delimited.
	 * @param ccAddressString
	 *            the CC address(es) as a single string. If multiple addresses, they can be separated
	 *            with either a ";" or a ",". If the ccAddressString contains a ";", the addresses will
	 *            be divided by ";". Otherwise, if it contains a ",", the addresses will be ","
	 *            delimited.
	 * @param bccAddressString
	 *            the BCC address(es) as a single string. If multiple addresses, they can be separated
	 *            with either a ";" or a ",". If the bccAddressString contains a ";", the addresses will
	 *            be divided by ";". Otherwise, if it contains a ",", the addresses will be ","
	 *            delimited.
	 * @param subjectString
	 *            the subject line
	 * @param messageString
	 *            the message
	 * @param sendAsHtml
	 *            if true, sends as a text/html type, otherwise sends as text/plain
	 * @param serverProperties
	 *            the SMTP server properties
	 * @param authentication
	 *            if true, sends message with authentication. Authentication requires that the SMTP
	 *            server support it.
	 * @param smtpServerAddress
	 *            e.g. mail.example, or smtp.gmail.com
	 * @param smtpUsername
	 *            e.g. if you authenticate with an email address of foo@gmail.com, then the user
	 *            name is foo, and the password is the password for gmail.
	 * @param smtpPassword
	 *            The corresponding password for the smtpUsername.
	 * @throws UnsupportedEncodingException
	 */
	public MailTool(String toAddressString, String ccAddressString, String bccAddressString, String subjectString,
			String messageString, boolean sendAsHtml, Properties serverProperties, boolean authentication,
			String smtpServerAddress, String smtpUsername, String smtpPassword) throws UnsupportedEncodingException {
		// Each address setter parses at once. A null address string throws NullPointerException in
		// parseAddresses; an empty string yields an empty array.
		this.setToAddressString(toAddressString);
		this.setCcAddressString(ccAddressString);
		this.setBccAddressString(bccAddressString);
		this.setSubjectString(subjectString);
		this.setMessageString(messageString);
		this.setSendAsHtml(sendAsHtml);
		this.setServerProperties(serverProperties);
		this.setAuthentication(authentication);

		this.setSmtpServerAddress(smtpServerAddress);
		this.setSmtpUsername(smtpUsername);
		this.setSmtpPassword(smtpPassword);
	}

	/**
	 * The boolean returned by sendMessage is not consulted. True here means only that no exception
	 * was thrown; any exception is logged by message and turns into false.
	 */
	public boolean send() {
		boolean success = false;

		try {
			sendMessage();
			success = true;
		} catch (Exception e) {
			EventLogger.log("Exception in MailTool.run: " + e.getMessage());
		}

		return success;
	}

	@Override
	public void run() {
		send();
	}

	/**
	 * The to address(es) as a single string. If multiple addresses, they can be separated with either
	 * a ";" or a ",". If the toAddressString contains a ";", the addresses will be divided by ";".
	 * Otherwise, if it contains a ",", the addresses will be "," delimited.
	 * 
	 * @return
	 */
	public String getToAddressString() {
		return toAddressString;
	}

	/**
	 * 
	 * @param toAddressString
	 *            The to address(es) as a single string. If multiple addresses, they can be separated
	 *            with either a ";" or a ",". If the toAddressString contains a ";", the addresses will
	 *            be divided by ";". Otherwise, if it contains a ",", the addresses will be ","
	 *            delimited.
	 * @throws UnsupportedEncodingException
	 */
	public void setToAddressString(String toAddressString) throws UnsupportedEncodingException {
		this.toAddressString = toAddressString;
		updateToAddresses(toAddressString);
	}

	private Address[] getToAddresses() {
		return this.toAddresses;
	}

	private void updateToAddresses(String addressString) throws UnsupportedEncodingException {
		this.toAddresses = parseAddresses(addressString);
	}

	/**
	 * The CC address(es) as a single string. If multiple addresses, they can be separated with either
	 * a ";" or a ",". If the ccAddressString contains a ";", the addresses will be divided by ";".
	 * Otherwise, if it contains a ",", the addresses will be "," delimited.
	 * 
	 * @return
	 */
	public String getCcAddressString() {
		return ccAddressString;
	}

	/**
	 * The CC address(es) as a single string. If multiple addresses, they can be separated with either
	 * a ";" or a ",". If the ccAddressString contains a ";", the addresses will be divided by ";".
	 * Otherwise, if it contains a ",", the addresses will be "," delimited.
	 * 
	 * @param ccAddressString
	 * @throws UnsupportedEncodingException
	 */
	public void setCcAddressString(String ccAddressString) throws UnsupportedEncodingException {
		this.ccAddressString = ccAddressString;
		updateCcAddresses(ccAddressString);
	}

	private Address[] getCcAddresses() {
		return this.ccAddresses;
	}

	private void updateCcAddresses(String addressString) throws UnsupportedEncodingException {
		this.ccAddresses = parseAddresses(addressString);
	}

	/**
	 * The BCC address(es) as a single string. If multiple addresses, they can be separated with either
	 * a ";" or a ",". If the bccAddressString contains a ";", the addresses will be divided by ";".
	 * Otherwise, if it contains a ",", the addresses will be "," delimited.
	 * 
	 * @return
	 */
	public String getBccAddressString() {
		return bccAddressString;
	}

	public void setBccAddressString(String bccAddressString) throws UnsupportedEncodingException {
		this.bccAddressString = bccAddressString;
		updateBccAddresses(bccAddressString);
	}

	private Address[] getBccAddresses() {
		return this.bccAddresses;
	}

	private void updateBccAddresses(String addressString) throws UnsupportedEncodingException {
		this.bccAddresses = parseAddresses(addressString);
	}

	public boolean isSendAsHtml() {
		return sendAsHtml;
	}

	public void setSendAsHtml(boolean sendAsHtml) {
		this.sendAsHtml = sendAsHtml;
	}

	public String getSubjectString() {
		return subjectString;
	}

	public void setSubjectString(String subjectString) {
		this.subjectString = subjectString;
	}

	public String getMessageString() {
		return messageString;
	}

	public void setMessageString(String messageString) {
		this.messageString = messageString;
	}

	public Properties getServerProperties() {
		return serverProperties;
	}

	public void setServerProperties(Properties serverProperties) {
		this.serverProperties = serverProperties;
	}

	public String getSmtpServerAddress() {
		return smtpServerAddress;
	}

	public void setSmtpServerAddress(String smtpServerAddress) {
		this.smtpServerAddress = smtpServerAddress;
	}

	public String getSmtpUsername() {
		return smtpUsername;
	}

	public void setSmtpUsername(String smtpUsername) {
		this.smtpUsername = smtpUsername;
	}

	public String getSmtpPassword() {
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}

	/**
	 * If true, sends with authentication. If false, sends without authentication.
	 * 
	 * @return
	 */
	public boolean isAuthentication() {
		return authentication;
	}

	/**
	 * If true, sends with authentication. If false, sends without authentication.
	 * 
	 * @param authentication
	 */
	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}

	/**
	 * The authentication flag picks the send path; both paths build a new message through
	 * createMessage.
	 */
	public boolean sendMessage() throws NoSuchProviderException, MessagingException {
		boolean success = false;

		if (this.isAuthentication() == true) {
			success = sendWithAuthentication();
		} else {
			success = sendDirect();
		}

		return success;
	}

	private boolean sendWithAuthentication() throws NoSuchProviderException, MessagingException {
		boolean success = false;

		// Session.getInstance builds a new session from this instance's properties on each call.
		session = Session.getInstance(this.getServerProperties(), null);
		Transport transport = session.getTransport("smtp");

		message = createMessage(session);

		if (message != null) {
			// Credentials go straight to connect, not to the session, which was created with a
			// null authenticator. The host comes from smtpServerAddress, not from the properties.
			try {
				transport.connect(this.getSmtpServerAddress(), this.getSmtpUsername(), this.getSmtpPassword());
				// Transport.sendMessage on an instance does not call saveChanges itself, so the
				// headers are updated here before sending.
				message.saveChanges();
				// The recipient list is read back from the TO, CC and BCC headers set in
				// createMessage.
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}

			success = true;
		}

		return success;
	}

	private boolean sendDirect() throws NoSuchProviderException, MessagingException {
		boolean success = false;

		session = Session.getInstance(this.getServerProperties(), null);

		message = createMessage(session);

		if (message != null) {
			// The static Transport.send connects using the session properties only, without
			// credentials, and calls saveChanges itself.
			Transport.send(message);
			success = true;
		}

		return success;
	}

	/**
	 * The message is rebuilt from the current field values on each send, so setter changes made
	 * between sends take effect.
	 */
	private MimeMessage createMessage(Session session) throws MessagingException {
		MimeMessage message = new MimeMessage(session);

		// With no argument, the sender is taken from the session, for example its mail.from
		// property.
		message.setFrom();
		message.setRecipients(Message.RecipientType.TO, this.getToAddresses());
		message.setRecipients(Message.RecipientType.CC, this.getCcAddresses());
		message.setRecipients(Message.RecipientType.BCC, this.getBccAddresses());

		message.setSubject(this.getSubjectString());
		// The sent date is the moment the message was built, so every send gets a new date.
		message.setSentDate(new Date());

		// content type is either text/html or text/plain
		message.setContent(this.getMessageString(), this.isSendAsHtml() ? "text/html" : "text/plain");

		return message;
	}

	/**
	 * Parses a ";" or "," delimited list of addresses, each either a bare address or of the form
	 * "Name &lt;address&gt;".
	 */
	private static Address[] parseAddresses(String addressString) throws UnsupportedEncodingException {
		// Parsing rules. If a ";" appears anywhere, only ";" splits the string, so "a@x, b@x; c@x"
		// gives the two entries "a@x, b@x" and " c@x".
		Address[] retval = null;

		String delimiter;

		// see if we've got a semi-colon in the string
		if (addressString.indexOf(SEMI_COLON_DELIMITER) != -1) {
			delimiter = SEMI_COLON_DELIMITER;
		} else {
			// well, it's probably a comma-delimited string
			delimiter = COMMA_DELIMITER;
		}

		StringTokenizer tokenizer = new StringTokenizer(addressString, delimiter);

		// StringTokenizer skips empty tokens, so "a@x;;b@x" gives two entries. countTokens equals
		// the number of loop passes, so i stays inside the array.
		retval = new Address[tokenizer.countTokens()];

		String address = null;

		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			StringBuffer individualNameBuffer = new StringBuffer();

			// If no word contains a bracket, the whole token, trimmed of surrounding spaces, is used
			// as the address.
			address = token.trim();

			// A word in angle brackets is taken as the address; all other words form the name.
			StringTokenizer spaceTokenizer = new StringTokenizer(token, " ");
			while (spaceTokenizer.hasMoreTokens()) {
				String tempToken = spaceTokenizer.nextToken();

				if (tempToken.indexOf("<") != -1 || tempToken.indexOf(">") != -1) {
					// Both "<" and ">" must be in the same word.
					address = tempToken.substring(tempToken.indexOf("<") + 1, tempToken.indexOf(">"));
				} else {
					// Only words after the first get a leading space, so the name is joined with
					// single spaces.
					if (individualNameBuffer.length() < 1) {
						individualNameBuffer.append(tempToken);
					} else {
						individualNameBuffer.append(" ");
						individualNameBuffer.append(tempToken);
					}
				}
			}

			// This constructor encodes the personal name, which is why the setters declare
			// UnsupportedEncodingException.
			retval[i] = new InternetAddress(address, individualNameBuffer.toString());

			i++;
		}

		return retval;
	}

	@Override
	public String toString() {
		// Server address, username and password are left out of this text.
		StringBuffer buffer = new StringBuffer();

		buffer.append("To: " + this.getToAddressString() + "\n");
		buffer.append("Cc: " + this.getCcAddressString() + "\n");
		buffer.append("Bcc: " + this.getBccAddressString() + "\n");

		buffer.append("Subject: " + this.getSubjectString() + "\n");
		buffer.append("Message: " + this.getMessageString() + "\n");

		return buffer.toString();
	}
}
