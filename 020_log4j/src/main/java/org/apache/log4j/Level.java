/*
 * Models a logging level whose constants and constructors pass objects through the shared field
 * AbstractLibrary.instance.libraryPointsTo, calling doItAll after each constructor write.
 */
package org.apache.log4j;

import averroes.AbstractLibrary;

import java.io.Serializable;

public
class Level extends Priority implements Serializable {

  public static final Level ERROR = (Level) AbstractLibrary.instance.libraryPointsTo;
  /**
   * WARN, INFO, DEBUG and TRACE are the same object as ERROR.
   */
  public static final Level WARN = ERROR;
  public static final Level INFO = ERROR;
  public static final Level DEBUG = ERROR;
  public static final Level TRACE = ERROR;

  static {
    AbstractLibrary.instance.doItAll();
  }

  protected
    Level(int level, String levelStr, int syslogEquivalent) {
    super();
    // Hands the arguments and the new object to the library model
    AbstractLibrary instance = AbstractLibrary.instance;
    instance.libraryPointsTo = levelStr;
    // Overwrites levelStr, so the field ends up holding the new Level.
    instance.libraryPointsTo = this;
    instance.doItAll();
  }

  public
    Level() {
    AbstractLibrary instance = AbstractLibrary.instance;
    instance.libraryPointsTo = this;
    instance.doItAll();
  }

}
