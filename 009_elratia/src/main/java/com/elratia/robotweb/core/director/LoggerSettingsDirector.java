/*
 * Contract for saving logger settings from a LoggerSettingRequest.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.request.LoggerSettingRequest;
import com.elratia.robotweb.core.response.GenericResponse;

import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface LoggerSettingsDirector {

  /**
   * The only director here that declares SQLException, in addition to the data, resource and
   * algorithm exceptions.
   */
  public GenericResponse save(LoggerSettingRequest request)
      throws ResourceUnavailableException, DataException, NoSuchAlgorithmException, SQLException;

}
