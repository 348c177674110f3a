package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.response.DebugResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This interface is used to call the Builder for the All Session/ Request Debug Widgets.
 */
public interface DebugPageBuilder {
	
    /**
     * Returns a plain Object; constructJson gives the typed DebugResponse.
     */
    public Object construct(HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    public DebugResponse constructJson(HttpServletRequest request, HttpServletResponse response) throws Exception;    
}
