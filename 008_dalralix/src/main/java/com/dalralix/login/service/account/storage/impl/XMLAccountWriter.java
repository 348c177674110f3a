/*
 * Rebuilds the whole users XML file from a Users object, writing a fresh DOM each time rather than
 * editing the old file. Children of the root are appended in a fixed order: disclaimer, deviceID,
 * lastLogin entries, then one environment element per environment with users. User names are
 * encoded only when the account service allows it, and an encoded attribute records the choice so
 * the reader knows whether to decode. Remember-me tokens from the user map are encoded with the
 * service id, so setAccountService must be called before write.
 */
package com.dalralix.login.service.account.storage.impl;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.DisclaimerBean;
import com.dalralix.login.service.account.LastLoginBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.service.account.storage.api.IAccountWriter;
import com.dalralix.login.util.EncoderUtil;
import com.dalralix.login.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLAccountWriter implements IAccountWriter {

	private static final Logger LOGGER = LoggerFactory.getLogger(XMLAccountWriter.class);

	private IAccountService accountService;

	/**
	 * Environment elements appear in the iteration order of the map returned by getUsers. Builder
	 * and save failures propagate to the caller.
	 */
	@Override
	public void write(Users users) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		db = dbf.newDocumentBuilder();
		Document document = db.newDocument();
		Element root = createRootElement(document);

		DisclaimerBean disclaimerBean = users.getDisclaimerBean();
		addDisclaimer(disclaimerBean, document, root);

		DeviceIDBean deviceIDBean = users.getDeviceIDBean();
		addDeviceID(deviceIDBean, document, root);

		LastLoginBean lastLoginBean = users.getLastLoginBean();
		if (lastLoginBean != null) {
			add(lastLoginBean, document, root);
		}

		Map<PlatformEnvironment, List<UserBean>> usersMap = users.getUsers();
		if (usersMap != null) {
			Set<PlatformEnvironment> keys = usersMap.keySet();
			for (PlatformEnvironment platformEnvironment : keys) {
				List<UserBean> userList = usersMap.get(platformEnvironment);
				add(userList, platformEnvironment, document, root);
			}
		}
		save(document);
	}

	/**
	 * Writes agree as "true" or "false", which the reader parses back with Boolean.valueOf.
	 */
	private void addDisclaimer(DisclaimerBean disclaimerBean, Document document, Element root) {
		if (disclaimerBean == null) {
			return;
		}
		try {
			boolean agree = disclaimerBean.isAgree();
			Element disclaimer = document.createElement("disclaimer");
			disclaimer.setAttribute("agree", String.valueOf(agree));
			root.appendChild(disclaimer);
		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * An empty bean writes nothing. Otherwise both attributes are always written, empty when the
	 * value is missing, so on reading, hasAttribute for device-name is true.
	 */
	private void addDeviceID(DeviceIDBean deviceIDBean, Document document, Element root) {
		if (deviceIDBean == null) {
			return;
		}
		if (deviceIDBean.isEmpty()) {
			return;
		}
		Element deviceIDNode = document.createElement("deviceID");
		String deviceId = deviceIDBean.getDeviceId();
		if (deviceId != null && deviceId.isEmpty() == false) {
			deviceIDNode.setTextContent(deviceId);
		} else {
			deviceIDNode.setTextContent("");
		}
		String deviceName = deviceIDBean.getDeviceName();
		if (deviceName != null && deviceName.isEmpty() == false) {
			deviceIDNode.setAttribute("device-name", deviceName);
		} else {
			deviceIDNode.setAttribute("device-name", "");
		}
		String deviceOS = deviceIDBean.getDeviceOS();
		if (deviceOS != null && deviceOS.isEmpty() == false) {
			deviceIDNode.setAttribute("device-os", deviceOS);
		} else {
			deviceIDNode.setAttribute("device-os", "");
		}
		root.appendChild(deviceIDNode);
	}

	/**
	 * Nothing is written for an environment with no users or no name. Within it, null or blank
	 * names are skipped and the rest are trimmed before encoding, so "  bob " is stored as "bob",
	 * or as its encoded form with encoded "true".
	 */
	private void add(List<UserBean> userList, PlatformEnvironment platformEnvironment, Document document, Element root) {
		if (userList == null || userList.isEmpty()) {
			return;
		}
		if (platformEnvironment == null) {
			return;
		}
		String environment = platformEnvironment.getEnvironment();
		if (environment == null || environment.isEmpty()) {
			return;
		}
		Element environemntElement = document.createElement("environment");
		environemntElement.setAttribute("name", environment);
		root.appendChild(environemntElement);

		for (UserBean user : userList) {
			String userName = user.getUserName();
			if (userName == null) {
				continue;
			}
			userName = userName.trim();
			if (userName.isEmpty()) {
				continue;
			}

			// Falls back to the plain name with encoded "false" whenever encoding is off or fails,
			// so the file stays readable either way.
			boolean supposedToBeEncoded = false;
			Pair<Boolean, String> encoded = encode(userName);
			if (encoded.getFirst()) {
				userName = encoded.getSecond();
				supposedToBeEncoded = true;
			}
			Element userNameElement = document.createElement("user-name");
			userNameElement.setAttribute("name", userName);
			userNameElement.setAttribute("encoded", Boolean.toString(supposedToBeEncoded));
			environemntElement.appendChild(userNameElement);

			boolean rememberMe = user.isRememberMe();
			Element rememberMeElement = document.createElement("remember-me");
			rememberMeElement.setTextContent(Boolean.toString(rememberMe));
			userNameElement.appendChild(rememberMeElement);

			String rememberMeToken = user.getRememberMeToken();
			// The index attribute carries the user's password length, which the reader puts back
			// into passwordLength.
			if (rememberMeToken != null && rememberMeToken.isEmpty() == false) {
				String encodedRememberMeToken = EncoderUtil.encode(rememberMeToken, accountService.getId());
				Element rememberMeTokenElement = document.createElement("remember-me-token");
				rememberMeTokenElement.setTextContent(encodedRememberMeToken);
				String index = String.valueOf(user.getPasswordLength());
				rememberMeTokenElement.setAttribute("index", index);
				userNameElement.appendChild(rememberMeTokenElement);
			}
		}
	}

	/**
	 * The environment element is appended before the user name is checked, so a null or blank name
	 * leaves an environment element with no account. The token here is written as given, with no
	 * index attribute.
	 */
	private void add(UserBean user, Document document, Element root) {
		if (user == null) {
			return;
		}
		PlatformEnvironment platformEnvironment = user.getPlatformEnvironment();
		if (platformEnvironment == null) {
			return;
		}
		String environment = platformEnvironment.getEnvironment();
		if (environment == null || environment.isEmpty()) {
			return;
		}
		Element environemntElement = document.createElement("environment");
		environemntElement.setAttribute("name", environment);
		root.appendChild(environemntElement);

		String userName = user.getUserName();
		if (userName == null) {
			return;
		}
		userName = userName.trim();
		if (userName.isEmpty()) {
			return;
		}

		boolean supposedToBeEncoded = false;
		Pair<Boolean, String> encoded = encode(userName);
		if (encoded.getFirst()) {
			userName = encoded.getSecond();
			supposedToBeEncoded = true;
		}
		Element userNameElement = document.createElement("user-name");
		userNameElement.setAttribute("name", userName);
		userNameElement.setAttribute("encoded", Boolean.toString(supposedToBeEncoded));
		environemntElement.appendChild(userNameElement);

		boolean rememberMe = user.isRememberMe();
		Element rememberMeElement = document.createElement("remember-me");
		rememberMeElement.setTextContent(Boolean.toString(rememberMe));
		userNameElement.appendChild(rememberMeElement);

		String rememberMeToken = user.getRememberMeToken();
		if (rememberMeToken == null || rememberMeToken.isEmpty()) {
			return;
		}
		Element rememberMeTokenElement = document.createElement("remember-me-token");
		rememberMeTokenElement.setTextContent(rememberMeToken);
		userNameElement.appendChild(rememberMeTokenElement);
	}

	/**
	 * Writes one lastLogin element per map entry, adding only the children whose values are
	 * non-blank. An entry with a null environment becomes a lastLogin with no environment child,
	 * which the reader then skips.
	 */
	private void add(LastLoginBean lastLoginBean, Document document, Element root) {
		if (lastLoginBean == null) {
			return;
		}
		Map<PlatformEnvironment, String> map = lastLoginBean.getEnvironments();
		for (Map.Entry<PlatformEnvironment, String> entry : map.entrySet()) {
			try {
				PlatformEnvironment platformEnvironment = entry.getKey();
				String userName = entry.getValue();
				Element lastLogin = null;
				Element environment = null;
				Element userNameElement = null;

				lastLogin = document.createElement("lastLogin");
				if (platformEnvironment != null) {
					String s = platformEnvironment.getEnvironment();
					if (s != null) {
						s = s.trim();
						if (s.isEmpty() == false) {
							environment = document.createElement("environment");
							environment.setAttribute("name", s);
						}
					}
				}
				if (userName != null) {
					userName = userName.trim();
					if (userName.isEmpty() == false) {
						boolean supposedToBeEncoded = false;
						// Uses the same encode-or-plain rule as the account names, so last-login
						// names and account names share one encoded flag format.
						Pair<Boolean, String> encoded = encode(userName);
						if (encoded.getFirst()) {
							userName = encoded.getSecond();
							supposedToBeEncoded = true;
						}
						userNameElement = document.createElement("user-name");
						userNameElement.setAttribute("name", userName);
						userNameElement.setAttribute("encoded", Boolean.toString(supposedToBeEncoded));
					}
				}
				if (lastLogin != null) {
					Node n = root.appendChild(lastLogin);
					if (environment != null) {
						n.appendChild(environment);
					}
					if (userNameElement != null) {
						n.appendChild(userNameElement);
					}
				}
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * The root tag is users; the reader starts from the document element without checking its
	 * name.
	 */
	private Element createRootElement(Document document) {
		Element root = document.createElement("users");
		document.appendChild(root);
		return root;
	}

	/**
	 * Indents by four spaces and declares UTF-8 both in the output and in the stream writer, so
	 * the declared and actual encodings agree. The target file is overwritten, and the writer is
	 * closed in finally even when the transform fails.
	 */
	private void save(Document document) throws Exception {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

		DOMSource source = new DOMSource(document);
		File usersFile = UsersStorageUtils.getUsersFile(true);

		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(usersFile), "UTF-8");
		try {
			transformer.transform(source, new StreamResult(writer));
		} finally {
			writer.close();
		}
	}

	@Override
	public void setAccountService(IAccountService accountService) {
		this.accountService = accountService;
	}

	/**
	 * When the service turns name encoding off, this returns false with a null value without
	 * calling the encoder. Otherwise success needs a non-empty result; a thrown error is logged
	 * and reported as failure, and callers then keep the plain name.
	 */
	private Pair<Boolean, String> encode(String raw) {
		Pair<Boolean, String> result = new Pair<Boolean, String>();
		boolean success = false;
		String value = null;

		if (accountService.encodeUserNames() == false) {
			result.setFirst(false);
			result.setSecond(null);
		} else {
			try {
				value = EncoderUtil.encode(raw, accountService.getId());
				if (value != null && value.isEmpty() == false) {
					success = true;
				}
			} catch(Throwable e) {
				LOGGER.error(e.getMessage(),e);
			}
			result.setFirst(success);
			result.setSecond(value);
		}

		return result;
	}

}
