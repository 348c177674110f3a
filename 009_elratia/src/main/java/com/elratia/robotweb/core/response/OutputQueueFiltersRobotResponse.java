/*
 * Builds the fixed set of output queue filter choices: ASP group "*" with *ALL, *LIBL and
 * *USRLIBL, then "*SYSBAS" and "*ALLAVL", each with only *ALL. The list keeps that insertion order
 * and is not read from any system.
 */
package com.elratia.robotweb.core.response;

import java.util.ArrayList;
import java.util.List;

public class OutputQueueFiltersRobotResponse
{
    private List<LibraryFilterResponse> filters;

    public OutputQueueFiltersRobotResponse()
    {
        filters = new ArrayList<LibraryFilterResponse>();

        LibraryFilterResponse aspAsterisk = new LibraryFilterResponse();
        aspAsterisk.setAspGroup("*");
        aspAsterisk.addLibrary("*ALL");
        aspAsterisk.addLibrary("*LIBL");
        aspAsterisk.addLibrary("*USRLIBL");
        filters.add(aspAsterisk);

        LibraryFilterResponse aspSysbas = new LibraryFilterResponse();
        aspSysbas.setAspGroup("*SYSBAS");
        aspSysbas.addLibrary("*ALL");
        filters.add(aspSysbas);

        LibraryFilterResponse aspAllAvl = new LibraryFilterResponse();
        aspAllAvl.setAspGroup("*ALLAVL");
        aspAllAvl.addLibrary("*ALL");
        filters.add(aspAllAvl);
    }

    public List<LibraryFilterResponse> getFilters() {
        return filters;
    }

    public void setFilters(List<LibraryFilterResponse> filters) {
        this.filters = filters;
    }

    /**
     * A private inner class, so each filter is tied to the enclosing instance and code outside
     * this class cannot name the element type of getFilters.
     */
    private class LibraryFilterResponse
    {
        private String aspGroup;
        private List<String> libraries;

        public LibraryFilterResponse()
        {
            libraries = new ArrayList<String>();
        }

        public String getAspGroup() {
            return aspGroup;
        }

        public void setAspGroup(String aspGroup) {
            this.aspGroup = aspGroup;
        }

        public List<String> getLibraries() {
            return libraries;
        }

        public void setLibraries(List<String> libraries) {
            this.libraries = libraries;
        }

        /**
         * Appends in call order. Duplicates are not checked.
         */
        public void addLibrary(String library)
        {
            this.libraries.add(library);
        }
    }
}
