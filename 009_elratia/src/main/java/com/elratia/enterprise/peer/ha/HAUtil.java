/*
 * Reads high-availability settings and agent records through the registry's SystemSetupDM and
 * AgentDM, and talks over HTTPS to peer agents about master and standby roles. The standby
 * address, port, passkey and master agent are held in static fields that each getter refreshes
 * from settings and falls back to when the read fails. Requests are built by createRequestURL from
 * a parameter map and sent with a client from getHttpClientAcceptingAllCertificates.
 * registerAsStandby sends the standby's own details to the master agent, standbyToMaster asks the
 * standby agent to take over, and isStandbyNowMaster polls the standby's check endpoint; each
 * closes its client and response in a finally block.
 */
package com.elratia.enterprise.peer.ha;

import com.google.gson.Gson;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.SystemSetupDM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HAUtil {

	/**
	 * Last standby address read from settings; only a non-empty value replaces it, so it stays
	 * null until such a read succeeds.
	 */
	private static String standbyIPAddress;
	/**
	 * Last standby port read from settings, returned by getStandbyPort when the read throws; zero
	 * before any successful read.
	 */
	private static int standbyPort;
	/**
	 * Cached passkey, returned by getHAPasskey when the settings read throws.
	 */
	private static String haPasskey = "";
	/**
	 * Master agent cache; getMasterHAAgent() returns it without a lookup once set, and the
	 * overload taking SystemSetup keeps the old value when the agent lookup throws.
	 */
	private static Agent masterHAAgent;

	private static final Logger logger = Logger.getLogger(HAUtil.class);

	public HAUtil() {
	}

	/**
	 * Looks up the settings manager by its registry key on each call; callers needing several
	 * values can pass one result to the overloads taking SystemSetup instead of reading again.
	 */
	public static SystemSetup getSystemSetup() throws DataException, ResourceUnavailableException {
		return ((SystemSetupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.SystemSetupDM")).get();
	}

	/**
	 * Resolves the standby agent from the standby agent ID in settings, reading settings itself
	 * when given null. A settings read failure or an agent lookup failure is logged and yields
	 * null, while a stored ID of 0 throws NoDataException, so callers must handle both outcomes.
	 */
	public static Agent getStandbyHAAgent(SystemSetup systemSetup) throws NoDataException {
		Agent standbyHAAgent = null;
		
		SystemSetup localSystemSetup = systemSetup;

		// Get standbyAgentId from sys settings
		if(localSystemSetup == null) {
			try {
				localSystemSetup = getSystemSetup();
			}
			catch(Exception e) {
				logger.error("Error accessing systems settings.", e);
			}
		}
		
		if(localSystemSetup != null) {
			long standbyAgentId = localSystemSetup.getStandbyHaAgentId();
	
			if(standbyAgentId == 0) {
				throw new NoDataException("Agent ID is 0.");
			}
	
			// Get the standby agent bus object from the DMserver.
			AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
			try {
				standbyHAAgent = agentDM.get(standbyAgentId);
			}
			catch(Exception e) {
				logger.error("Error getting Agent for ID: " + standbyAgentId, e);
			}
		}

		return standbyHAAgent;
	}
	
	public static Agent getStandbyHAAgent() throws NoDataException {
		return getStandbyHAAgent(null);
	}

	/**
	 * Returns the cached master agent when present and falls back to a registry lookup only when
	 * nothing is cached, so once a value is cached, later changes to the master ID in settings are
	 * not seen through this overload.
	 */
	public static Agent getMasterHAAgent() {
		if(masterHAAgent != null) {
			return masterHAAgent;
		}
		else {
			return getMasterHAAgent(null);
		}
	}
		
	/**
	 * Reads the master agent ID (0 when settings cannot be read), fetches that agent and stores it
	 * in the cache; when the lookup throws, the previously cached agent is returned.
	 */
	public static Agent getMasterHAAgent(SystemSetup systemSetup) {

		SystemSetup localSystemSetup = systemSetup;
		// Get masterAgentId from sys settings
		if(localSystemSetup == null) {
			try {
				localSystemSetup = getSystemSetup();
			}
			catch(DataException | ResourceUnavailableException e) {
				logger.error("Error accessing system settings.", e);
			}
		}
		
		long masterAgentId = 0;
		if(localSystemSetup != null) {
			masterAgentId = localSystemSetup.getMasterHaAgentId();
		}

		if(masterAgentId == 0) {
			masterHAAgent = null;
		}

		// Get the master agent bus object from the DMserver.
		AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		try {
			masterHAAgent = agentDM.get(masterAgentId);
		}
		catch(DataException | ResourceUnavailableException e) {
			// use cached master HA Agent.  do nothing.
			logger.error("Error obtaining Master HA Agent from Registry.  Using cached copy.", e);
		}

		return masterHAAgent;
	}
	
	public static String createRequestURL(String iniPath, Map<String, String> paramMap) throws UnsupportedEncodingException {
		StringBuilder retVal = new StringBuilder();
		retVal.append(iniPath);
		String urlParams = getURLEncodedParamsString(paramMap);
		if(!urlParams.isEmpty()) {
			retVal.append("?").append(urlParams);
		}
		return retVal.toString();
		
	}

	/**
	 * Encodes each key and value with UTF-8 form encoding (a space becomes '+'), joins pairs with
	 * '&', then trims the trailing '&' the loop leaves. Pair order follows the map's iteration
	 * order, and a null key or value makes URLEncoder throw.
	 */
	public static String getURLEncodedParamsString(Map<String, String> urlParams) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			result.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.toString()));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.toString()));
			result.append("&");
		}

		String resultString = result.toString();
		return (resultString.length() > 0) ? resultString.substring(0, resultString.length() - 1) : resultString;
	}

	/**
	 * Create an HttpClient that will accept self-signed certificates and does not verify host names
	 *
	 * @return HttpClient
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public static CloseableHttpClient getHttpClientAcceptingAllCertificates() throws KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException {
		HttpClientBuilder clientBuilder = HttpClients.custom();
		SSLContextBuilder sslBuilder = SSLContextBuilder.create();
		// TrustSelfSignedStrategy accepts a certificate chain of length one in addition to what
		// the default trust store accepts, so a peer's self-signed certificate passes the
		// handshake.
		sslBuilder.loadTrustMaterial(TrustSelfSignedStrategy.INSTANCE);
		SSLContext sc = sslBuilder.build();
		clientBuilder.setSSLContext(sc);
		// Host names are not compared with the certificate, so a peer reached by IP address
		// connects even when its certificate names another host.
		clientBuilder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
		return clientBuilder.build();
	}

	/**
	 * The setting is in minutes; ReplicationHeartbeatMonitor multiplies it by 60000 to get its
	 * wait interval in milliseconds.
	 */
	public static int getHeartbeatInterval() throws DataException, ResourceUnavailableException {
		return getSystemSetup().getSingleHeartbeatDuration();
	}

	/**
	 * Maximum heartbeat age in minutes, which the monitor compares against the age of the last
	 * replication heartbeat.
	 */
	public static int getHeartbeatTimeout() throws DataException, ResourceUnavailableException {
		return getSystemSetup().getMaximumHeartbeatAge();
	}

	/**
	 * Refreshes the cached standby address from settings, trimming surrounding whitespace; a null
	 * or empty setting or a read failure leaves the previous cache in place, so the result can be
	 * null.
	 */
	public static String getStandbyIP() {
		String standbyIP;
		try {
			standbyIP = HAUtil.getSystemSetup().getStandbyServer();
			// If standby IP is specified in the GUI
			if(standbyIP != null && standbyIP.length() > 0) {
				standbyIPAddress = standbyIP.trim();
			}
		}
		catch(Exception e) {
			// use cached standby IP address.  do nothing.
			logger.error("Error obtaining Standby IP from System Settings.  Using cached copy.", e);
		}
		return standbyIPAddress;
	}

	/**
	 * Unlike getStandbyIP, any value read, including 0, replaces the cache; only an exception
	 * falls back to the previous port.
	 */
	public static int getStandbyPort() {
		int standbyPort;
		try {
			standbyPort = HAUtil.getSystemSetup().getStandbyPort();
			HAUtil.standbyPort = standbyPort;
		}
		catch(Exception e) {
			// use cached standby port number
			logger.error("Error obtaining Standby port from System Settings.  Using cached copy.", e);
		}
		return HAUtil.standbyPort;
	}

	/**
	 * Working directory of this JVM, sent to agents as the "path" request parameter.
	 */
	public static String getDirectoryPath() {
		return System.getProperty("user.dir");
	}
	
	/**
	 * Returns true when settings cannot be read, so automation stays on by default after a read
	 * failure.
	 */
	protected static boolean isHAAutomationEnabled() {
		boolean haAutomationEnabled = true;
		try {
			haAutomationEnabled = HAUtil.getSystemSetup().isHaAutomationEnabled();			
		} catch (Exception e) {
			//TODO - proper error handling here
			e.printStackTrace();
		}
		return haAutomationEnabled;
	}


	/**
	 * Gets the current MTS automation flag value from the system settings.
	 * @return the MTS automation flag
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public static boolean isMTSAutomationEnabled() throws DataException, ResourceUnavailableException {
		return HAUtil.getSystemSetup().isMtsAutomationEnabled();
	}

	/**
	 * Checks if the Standby server has become a Master
	 * @return <code>true</code> if the Standby server reports itself as a Master, otherwise <code>false</code>
	 */
	public static boolean isStandbyNowMaster() {
		// Check server status.
		CloseableHttpClient client = null;
		CloseableHttpResponse response = null;
		try {
			// Address and port come from the settings caches, not from the standby Agent record
			// that standbyToMaster uses.
			String agentIP = getStandbyIP();
			int agentPort = getStandbyPort();
			client = HAUtil.getHttpClientAcceptingAllCertificates();
			String url = "https://" + agentIP + ":" + agentPort + "/ha/check";
			HttpGet httpGet = new HttpGet(url);
			logger.debug("About to execute request to: " + url + " ...");
			response = client.execute(httpGet);
			logger.debug("Server check response: " + response);
			// Only a 200 response is parsed; BasicResponseHandler returns its body as a string.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseString = responseHandler.handleResponse(response);
				logger.debug("Server check responseString: " + responseString);
				Gson gson = new Gson();
				// Gson fills peerType from the JSON field of the same name; an empty body makes
				// Gson return null, whose dereference below falls into the general catch and
				// returns false.
				CheckServer checkServer = gson.fromJson(responseString, CheckServer.class);
				// peer type 6 is the master
				if(checkServer.getPeerType() == 6) {
					return true;
				}
				else {
					return false;
				}				
			}
			else {
				return false;
			}
		}
		catch(HttpHostConnectException e) {
			logger.warn("Unable to reach Standby Server. " + e.getMessage());
			logger.warn("Unable to determine if Standby has become the Master.");
			logger.debug(e);
			return false;
		}
		catch(Exception e) {
			logger.error("Error checking Standby Server status. " + e);
			return false;
		}
		finally {
			if(response != null) {
				try {
					response.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpResponse", e);
				}
			}
			if(client != null) {
				try {
					client.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpClient", e);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * Response of https://<ip of agent>:<port>/ha/check
	 */
	protected class CheckServer {
		/**
		 * Filled by Gson from the check response; isStandbyNowMaster reads only peerType.
		 */
		private int peerType;
		private String peertypeString;
		public int getPeerType() {
			return peerType;
		}
		public void setPeerType(int peerType) {
			this.peerType = peerType;
		}
		public String getPeertypeString() {
			return peertypeString;
		}
		public void setPeertypeString(String peertypeString) {
			this.peertypeString = peertypeString;
		}
	}

	/**
	 * Send a request to Agent to configure this Server as a Standby Server
	 *
	 * @return Returns <code>true</code> if the standby was registered successfully, otherwise <code>false</code>.
	 */
	public static boolean registerAsStandby() {
		// Starts true and is cleared on a non-200 status or any exception, so true means the
		// master agent answered 200.
		boolean retVal = true;
		CloseableHttpResponse response = null;
		CloseableHttpClient client = null;
		try {
			client = HAUtil.getHttpClientAcceptingAllCertificates();
			// Sends the standby's address, port, working directory and passkey to the master
			// agent's /ha/mts endpoint.
			response = sendMTSRequestToAgent(client);
			int responseCode = response.getStatusLine().getStatusCode();
			// The body is read in full before finally closes the client and response; it is only
			// logged.
			String result = EntityUtils.toString(response.getEntity());
			logger.debug("The response is: " + responseCode + " " + result);

			if(responseCode != HttpStatus.SC_OK) {
				retVal = false;
			}
		}
		catch(Exception e) {
			logger.error("Error registering the Server as a Standby: ", e);
			retVal = false;
		}
		finally {
			if(client != null) {
				try {
					client.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpClient", e);
				}
			}
			if(response != null) {
				try {
					response.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpResponse", e);
				}
			}
		}
		return retVal;
	}

	/**
	 * Send an MTS request to Agent
	 *
	 * @param client CloseableHttpClient
	 * @return CloseableHttpResponse
	 * @throws ResourceUnavailableException
	 * @throws DataException
	 * @throws KeyManagementException
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws IOException
	 */
	private static CloseableHttpResponse sendMTSRequestToAgent(CloseableHttpClient client) throws ResourceUnavailableException, DataException,
			KeyManagementException, NoSuchAlgorithmException, KeyStoreException, IOException {
		CloseableHttpResponse retVal = null;

		// Settings are read before the master agent check, so each getter refreshes its cache even
		// when the request is then refused for a missing master.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ip", getStandbyIP());
		paramMap.put("port", "" + getStandbyPort());
		paramMap.put("path", getDirectoryPath());
		paramMap.put("password", getHAPasskey());

		logger.info("Attempting to configure the server as a standby for " + paramMap.get("ip") + " ...");

		// Uses the cached master when one exists, so the target address can lag behind changed
		// settings.
		Agent theMasterHAAgent = getMasterHAAgent();

		// Throw exception when HA Agent is null.
		if(theMasterHAAgent == null) {
			throw new ResourceUnavailableException("Master HA Agent is not configured.");
		}

		int agentPort = theMasterHAAgent.getPort();
		String agentIP = theMasterHAAgent.getIPAddress();
		String retValURL = "https://" + agentIP + ":" + agentPort + "/ha/mts";
		logger.debug("Sending request to: " + retValURL);
		// Every parameter value is URL-encoded here, so the passkey and directory path can contain
		// reserved characters.
		String requestURL = createRequestURL(retValURL, paramMap);
		HttpGet httpGet = new HttpGet(requestURL);
		if(client == null) {
			client = HAUtil.getHttpClientAcceptingAllCertificates();
		}
		retVal = client.execute(httpGet);

		return retVal;
	}

	/**
	 * Any successfully read passkey replaces the cache; only an exception keeps the previous
	 * value.
	 */
	public static String getHAPasskey() {
		String pass;
		try {
			pass = HAUtil.getSystemSetup().getHaPasskey();
			HAUtil.haPasskey = pass;
		}
		catch(Exception e) {
			// use cached Passkey
			logger.error("Error obtaining HA Passkey from System Settings.  Using cached copy.", e);
		}
		return HAUtil.haPasskey;
	}

	/**
	 * Unlike registerAsStandby, exceptions from building the client or sending the request
	 * propagate, and the status code is only logged, so a non-200 response still returns normally.
	 * ReplicationHeartbeatMonitor sends its switchover email only when this returns without
	 * throwing.
	 */
	public static void standbyToMaster() throws Exception {
		CloseableHttpResponse response = null;

		CloseableHttpClient client = null;
		try {
			client = HAUtil.getHttpClientAcceptingAllCertificates();
			response = sendSTMRequestToAgent(client);

			int responseCode = response.getStatusLine().getStatusCode();
			String result = EntityUtils.toString(response.getEntity());
			logger.info("The response is: " + responseCode + " " + result);

		}
		finally {
			if(client != null) {
				try {
					client.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpClient", e);
				}
			}
			if(response != null) {
				try {
					response.close();
				}
				catch(IOException e) {
					logger.error("Error closing the HttpResponse", e);
				}
			}
		}
	}

	/**
	 * Targets the standby agent record from settings at /ha/stm/, with the working directory as
	 * the only parameter.
	 */
	private static CloseableHttpResponse sendSTMRequestToAgent(CloseableHttpClient client) throws ResourceUnavailableException, DataException,
			KeyManagementException, NoSuchAlgorithmException, KeyStoreException, IOException {
		logger.info("Attempting to start Standby to Master process.");
		CloseableHttpResponse retVal = null;

		Agent standbyAgent = getStandbyHAAgent();

		// Throw exception when HA Agent is null.
		if(standbyAgent == null) {
			throw new ResourceUnavailableException("Standby HA Agent is not configured.");
		}

		int agentPort = standbyAgent.getPort();
		String agentIP = standbyAgent.getIPAddress();
		logger.info("Standby to Master: Sending request to: " + agentIP + " ...");
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("path", getDirectoryPath());

		String retValURL = "https://" + agentIP + ":" + agentPort + "/ha/stm/";
		logger.debug("Sending request to: " + retValURL);
		String requestURL = createRequestURL(retValURL, paramMap);
		HttpGet httpGet = new HttpGet(requestURL);
		// A client is created only when the caller passed none; standbyToMaster always passes its
		// own and closes it.
		if(client == null) {
			client = HAUtil.getHttpClientAcceptingAllCertificates();
		}
		retVal = client.execute(httpGet);

		return retVal;
	}

}
