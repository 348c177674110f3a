/*
 * Declares the calls a remote client can make on the server, each able to throw RemoteException. A
 * group of calls takes no session id: these answer server-wide questions or open access through
 * connect, login or pair, each of which returns a String. Nearly every other call takes a
 * sessionId string first, and most of those also name a perspective.
 */
package com.braterio.logfaces.server.remoting;

import com.braterio.logfaces.server.criteria.CriteriaFilter;
import com.braterio.logfaces.server.vo.LoggingEventVO;
import com.braterio.logfaces.server.vo.RepositoryEntryVO;
import com.braterio.logfaces.server.vo.StatVO;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface LfsRemote {
   void isAlive(String sessionId) throws RemoteException;

   long getSessionTimeout() throws RemoteException;

   boolean isDatabaseEnabled() throws RemoteException;

   String getDatabaseDialect() throws RemoteException;

   boolean isApiEnabled() throws RemoteException;

   long getDatabaseSize() throws RemoteException;

   String getRevision() throws RemoteException;

   Map<String, String> getLicenseInfo() throws RemoteException;

   String getLicenseString() throws RemoteException;

   /**
    * getMdcMapping and getCustomLevels both return int-keyed string maps, and the second has the
    * shape LfsLevels.getCustomLevels builds, from severity to level name.
    */
   Map<Integer, String> getMdcMapping() throws RemoteException;

   Map<Integer, String> getCustomLevels() throws RemoteException;

   String connect() throws RemoteException;

   String login(String userName, String password) throws RemoteException;

   String pair(String pairingCode) throws RemoteException;

   Set<String> getPairs() throws RemoteException;

   void disconnect(String sessionId) throws RemoteException;

   void terminate() throws RemoteException;

   void activatePerspective(String sessionId, String perspectiveName) throws RemoteException;

   void deactivatePerspective(String sessionId, String perspectiveName) throws RemoteException;

   List<String> getListOfPerspectives(String sessionId) throws RemoteException;

   void removePerspective(String sessionId, String perspectiveName) throws RemoteException;

   List<RepositoryEntryVO> getRepositoryData(String sessionId) throws RemoteException;

   /**
    * Returns an int and takes the entries to remove as the same value type that getRepositoryData
    * returns.
    */
   int removeRepositoryData(String sessionId, List<RepositoryEntryVO> entries) throws RemoteException;

   /**
    * queryDistribution and saveQueryToFile take criteria as a string-keyed object map and no
    * perspective; saveQueryToFile also takes an extension and returns a String.
    */
   List<StatVO> queryDistribution(String sessionId, Map<String, Object> criteria) throws RemoteException;

   /**
    * queryBegin takes criteria, a count and an int order, while queryFirst through queryEnd take
    * only the session id and perspective, with queryFirst adding a count.
    */
   List<LoggingEventVO> queryBegin(String sessionId, String perspective, Map<String, Object> criteria, int count,
         int order) throws RemoteException;

   /**
    * Returns results as an InputStream rather than as a list of event value objects.
    */
   InputStream queryTurbo(String sessionId, String perspective, Map<String, Object> criteria) throws RemoteException;

   String saveQueryToFile(String sessionId, Map<String, Object> criteria, String extension) throws RemoteException;

   int queryCount(String sessionId, String perspective) throws RemoteException;

   Object queryOne(String sessionId, Object id, String perspective) throws RemoteException;

   List<LoggingEventVO> queryFirst(String sessionId, String perspective, int count) throws RemoteException;

   List<LoggingEventVO> queryLast(String sessionId, String perspective) throws RemoteException;

   List<LoggingEventVO> queryNext(String sessionId, String perspective) throws RemoteException;

   List<LoggingEventVO> queryPrev(String sessionId, String perspective) throws RemoteException;

   void queryEnd(String sessionId, String perspective) throws RemoteException;

   /**
    * pollPerspective and pollCounters each take a long as their third argument, and pollCounters
    * returns an int-to-int map.
    */
   List<LoggingEventVO> pollPerspective(String sessionId, String perspectiveName, long limit) throws RemoteException;

   void importData(String sessionId, List<LoggingEventVO> events) throws RemoteException;

   CriteriaFilter getCriteria(String sessionId, String perspectiveName) throws RemoteException;

   void setupPerspective(String sessionId, String perspectiveName, CriteriaFilter criteria) throws RemoteException;

   /**
    * Counters are keyed by int in setupCounters's criteria map and in pollCounters's result, and
    * getCounterEvents takes an int favourite.
    */
   void setupCounters(String sessionId, String perspectiveName, Map<Integer, CriteriaFilter> criteria)
         throws RemoteException;

   Map<Integer, Integer> pollCounters(String sessionId, String perspectiveName, long timeout) throws RemoteException;

   void resetCounters(String sessionId, String perspectiveName) throws RemoteException;

   List<LoggingEventVO> getCounterEvents(String sessionId, String perspectiveName, int favourite)
         throws RemoteException;

   List<String> listWorkspaces(String sessionId) throws RemoteException;

   /**
    * Takes the workspace content as an InputStream plus an objectOriented flag, while
    * downloadWorkspace returns a String.
    */
   void uploadWorkspace(String sessionId, String workspaceName, boolean objectOriented, InputStream input)
         throws RemoteException;

   String downloadWorkspace(String sessionId, String workspaceName) throws RemoteException;
}
