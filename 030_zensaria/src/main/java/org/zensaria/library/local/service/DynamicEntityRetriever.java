package org.zensaria.library.local.service;

import java.util.Collections;
import java.util.List;

import org.zensaria.library.dao.InvalidRequestedCountException;

/**
 * Runs list queries whose size changes while they are browsed (random, last viewed, last added).
 * A page that starts beyond the current end gives an empty list instead of an error.
 */
public class DynamicEntityRetriever {

    @FunctionalInterface
    public interface Retrieval<T> {
        List<T> retrieve() throws InvalidRequestedCountException;
    }

    public static <T> List<T> retrieve(Retrieval<T> retrieval) {
        try {
            return retrieval.retrieve();
        } catch (InvalidRequestedCountException e) {
            return Collections.emptyList();
        }
    }
}
