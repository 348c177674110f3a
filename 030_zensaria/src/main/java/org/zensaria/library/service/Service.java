package org.zensaria.library.service;

/**
 * Marks the library's service classes: stateless facades whose static methods the rest of the
 * program calls instead of reaching the DAOs directly.
 */
public interface Service {
}
