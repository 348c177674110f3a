/*
 * Loads the users XML file into a Users object: the disclaimer answer, the device id, last-login
 * names per environment and the saved accounts per environment. A missing file yields an empty
 * Users. Encoded user names and remember-me tokens are decoded with EncoderUtil, keyed by the
 * account service's id, so setAccountService must be called before read. Each section catches and
 * logs its own errors, so one bad entry does not stop the rest. Only opening or parsing the file
 * lets an exception out.
 */
package com.dalralix.login.service.account.storage.impl;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.DisclaimerBean;
import com.dalralix.login.service.account.LastLoginBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.storage.api.IAccountReader;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.util.EncoderUtil;
import com.dalralix.login.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLAccountReader implements IAccountReader {

	private static final Logger LOGGER = LoggerFactory.getLogger(XMLAccountReader.class);

	/**
	 * Set through setAccountService; its id is the key for every decode in this class.
	 */
	private IAccountService accountService;

	/**
	 * Asks for the file with folder creation on, so the folder may be created even when nothing is
	 * read. The device id is kept only when the element exists and the bean reports itself
	 * non-empty.
	 */
	@Override
	public Users read() throws Exception {
		Users users = new Users();
		File usersFile = UsersStorageUtils.getUsersFile(true);
		if (usersFile == null || usersFile.exists() == false) {
			return users;
		}

		Document document = getXmlDocument(usersFile);
		DisclaimerBean disclaimerBean = readDisclaimer(document);
		users.setDisclaimerBean(disclaimerBean);

		DeviceIDBean deviceIDBean = readDeviceIDBean(document);
		if (deviceIDBean != null) {
			if (deviceIDBean.isEmpty() == false) {
				users.setDeviceIDBean(deviceIDBean);
			}
		}

		LastLoginBean lastLoginBean = readLastLoginBean(document);
		users.setLastLoginBean(lastLoginBean);

		readAndFeelUsers(document, users);

		return users;
	}

	/**
	 * Boolean.valueOf yields true only for the text "true" in any letter case, so a missing or odd
	 * agree attribute reads as false. With no disclaimer element, a default bean is returned.
	 */
	private DisclaimerBean readDisclaimer(Document document) {
		DisclaimerBean disclaimerBean = new DisclaimerBean();
		try {
			Element disclaimer = getNode(document, "disclaimer");
			if (disclaimer != null) {
				Boolean agree = Boolean.valueOf(disclaimer.getAttribute("agree"));
				disclaimerBean.setAgree(agree);
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
		return disclaimerBean;
	}

	/**
	 * Returns null only when there is no deviceID element. If reading fails midway, the bean is
	 * still built from whatever fields were read before the exception.
	 */
	private DeviceIDBean readDeviceIDBean(Document document) {
		String deviceId = null
			, deviceName = null
			, deviceOS = null
			;
		boolean hasDeviceName = false;
		try {
			Element deviceIDNode = getNode(document, "deviceID");
			if (deviceIDNode == null) {
				return null;
			}
			// Records whether the attribute was present at all, so an absent device name can be
			// told apart from an empty one.
			hasDeviceName = deviceIDNode.hasAttribute("device-name");
			deviceId = deviceIDNode.getTextContent();
			if (deviceId != null) {
				deviceId = deviceId.trim();
			}
			deviceName = deviceIDNode.getAttribute("device-name");
			if (deviceName != null) {
				deviceName = deviceName.trim();
			}
			deviceOS = deviceIDNode.getAttribute("device-os");
			if (deviceOS != null) {
				deviceOS = deviceOS.trim();
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
		DeviceIDBean deviceIDBean = new DeviceIDBean(deviceName, deviceOS, deviceId);
		deviceIDBean.setDeviceNameAttribute(hasDeviceName);
		return deviceIDBean;
	}

	/**
	 * Each lastLogin element should hold an environment child and a user-name child, matched
	 * case-insensitively. An entry is skipped when its name cannot be decoded, when the
	 * environment is missing or unknown, or when the name is empty. With no lastLogin elements at
	 * all, null is returned rather than an empty bean.
	 */
	private LastLoginBean readLastLoginBean(Document document) {
		List<Element> lastLogins = getNodes(document, "lastLogin");
		if (lastLogins == null || lastLogins.isEmpty()) {
			return null;
		}
		LastLoginBean bean = new LastLoginBean();
		for (Element lastLogin : lastLogins) {
			try {
				Element environment = getChildNode(lastLogin, "environment");
				Element userName = getChildNode(lastLogin, "user-name");

				String userNameValue = null;
				String envValue = null;
				PlatformEnvironment value = null;

				if (userName != null) {
					userNameValue = userName.getAttribute("name");
					Boolean encoded = Boolean.valueOf(userName.getAttribute("encoded"));
					if (encoded) {
						Pair<Boolean, String> decoded = decode(userNameValue);
						boolean success = decoded.getFirst();
						if (success) {
							userNameValue = decoded.getSecond();
						} else {
							LOGGER.error("Cannot decode user name");
							continue;
						}
					}
				}
				if (environment != null) {
					envValue = environment.getAttribute("name");
				}

				if (envValue != null) {
					value = PlatformEnvironment.fromValue(envValue);
				}

				// Covers both a missing environment child and a name that
				// PlatformEnvironment.fromValue does not map.
				if (value == null) {
					continue;
				}

				if (userNameValue != null && !userNameValue.isEmpty()) {
					bean.add(value, userNameValue);
				}
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		return bean;
	}

	/**
	 * Every element child of a root-level environment element is read as one account, whatever its
	 * tag name. For example, an account element with name "abc", encoded "false", remember-me
	 * "true" and a token with index "8" becomes a bean with rememberMe true and passwordLength 8.
	 */
	private void readAndFeelUsers(Document document, Users users) {
		Element root = document.getDocumentElement();
		List<Element> environments = getChildNodes(root, "environment");
		for(Element environment : environments) {
			String envName = environment.getAttribute("name");
			if (envName == null) {
				continue;
			}
			NodeList children = environment.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue ;
				}
				try {
					Element account = (Element) child;

					Element rememberMeElement = getChildNode(account, "remember-me");
					Element rememberMeTokenElement = getChildNode(account, "remember-me-token");

					String userName = null;
					boolean rememberMe = false;
					PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(envName);
					String encodedRememberMeToken = null;
					String rememberMeToken = null;
					Boolean tokenDecoded = null;
					int passwordLength = 0;
					if (account != null) {
						userName = account.getAttribute("name");
						Boolean encoded = Boolean.valueOf(account.getAttribute("encoded"));
						if (encoded) {
							Pair<Boolean, String> decoded = decode(userName);
							boolean success = decoded.getFirst();
							if (success) {
								userName = decoded.getSecond();
							} else {
								LOGGER.error("Cannot decode user name");
								// Skips only this account; the rest of the environment is still
								// read.
								continue;
							}
						}
					}

					if (rememberMeElement != null) {
						String s = rememberMeElement.getTextContent();
						if (s != null) {
							s = s.trim();
							if (s.isEmpty() == false) {
								// Blank text leaves rememberMe false instead of parsing it.
								rememberMe = Boolean.valueOf(s);
							}
						}
					}
					if (rememberMeTokenElement != null) {
						encodedRememberMeToken = rememberMeTokenElement.getTextContent();
						try {
							String index = rememberMeTokenElement.getAttribute("index");
							if (index != null) {
								index = index.trim();
							}
							if (index != null && index.isEmpty() == false) {
								// A non-numeric index throws, is logged here, and leaves
								// passwordLength at 0 while the account is still added.
								passwordLength = Integer.valueOf(index);
							}
						} catch (Exception e) {
							LOGGER.error(e.getMessage(), e);
						}
					}

					// tokenDecoded has three states: null when there is no token text, false when
					// decoding threw (set before the call for that reason), and true on success.
					if (encodedRememberMeToken != null && encodedRememberMeToken.isEmpty() == false) {
						try {
							tokenDecoded = false;
							rememberMeToken = EncoderUtil.decode(encodedRememberMeToken, accountService.getId());
							tokenDecoded = true;
						} catch (Exception e) {
							LOGGER.error(e.getMessage(), e);
						}
					}

					UserBean bean = new UserBean(platformEnvironment, userName, rememberMe, rememberMeToken);
					bean.setTokenSuccessfullyDecoded(tokenDecoded);
					bean.setPasswordLength(passwordLength);
					users.addUser(bean);
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * getElementsByTagName searches the whole document in document order and matches tag names
	 * exactly, so the first matching element anywhere is returned, not only a direct child of the
	 * root.
	 */
	private Element getNode(Document document, String nodeName) {
		NodeList nodes = document.getElementsByTagName(nodeName);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() ==  Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private List<Element> getNodes(Document document, String nodeName) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = document.getElementsByTagName(nodeName);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() ==  Node.ELEMENT_NODE) {
				elements.add((Element) n);
			}
		}
		return elements;
	}

	/**
	 * Unlike getNode, this looks only at direct children and compares names ignoring case.
	 */
	private Element getChildNode(Element node, String nodeName) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() ==  Node.ELEMENT_NODE && nodeName.equalsIgnoreCase(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private List<Element> getChildNodes(Element node, String nodeName) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() ==  Node.ELEMENT_NODE && nodeName.equalsIgnoreCase(n.getNodeName())) {
				elements.add((Element) n);
			}
		}
		return elements;
	}

	/**
	 * DOCTYPE declarations are rejected by the parser, so such a file fails to parse. The stream
	 * is closed in finally even when parsing throws.
	 */
	private Document getXmlDocument(File file) throws Exception {
		FileInputStream xml = new FileInputStream(file);
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = builderFactory.newDocumentBuilder();
			Document document = dBuilder.parse(xml);
			return document;
		} finally {
			xml.close();
		}
	}

	@Override
	public void setAccountService(IAccountService accountService) {
		this.accountService = accountService;
	}

	/**
	 * Success requires a non-empty decoded value; any throwable is logged and reported as a
	 * failure with a null value.
	 */
	private Pair<Boolean, String> decode(String raw) {
		Pair<Boolean, String> result = new Pair<Boolean, String>();
		boolean success = false;
		String value = null;
		try {
			value = EncoderUtil.decode(raw, accountService.getId());
			if (value != null && value.isEmpty() == false) {
				success = true;
			}
		} catch(Throwable e) {
			LOGGER.error(e.getMessage(),e);
		}
		result.setFirst(success);
		result.setSecond(value);
		return result;
	}

}
