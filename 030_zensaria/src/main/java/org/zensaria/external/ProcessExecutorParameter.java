/*
 * Wraps one command-line argument string so argument lists can be handled as objects. Static
 * helpers convert between String arrays, String lists and wrapper arrays in both directions,
 * keeping element order.
 */
package org.zensaria.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessExecutorParameter {

    private String value;

    public static String[] stringParameters(ProcessExecutorParameter[] params) {
        // The array form delegates to the list form and converts the result back to an array.
        List<String> list = stringParameters(Arrays.asList(params));
        return list.toArray(new String[list.size()]);
    }

    public static List<String> stringParameters(List<ProcessExecutorParameter> params) {
        List<String> result = new ArrayList<String>();
        for (ProcessExecutorParameter p : params) {
            // A null element in params makes this call throw.
            result.add(p.getValue());
        }
        return result;
    }

    public static ProcessExecutorParameter[] parameters(String[] params) {
        List<ProcessExecutorParameter> result = new ArrayList<ProcessExecutorParameter>();
        for (String p : params) {
            // Each string gets its own wrapper, in input order.
            result.add(new ProcessExecutorParameter(p));
        }
        return result.toArray(new ProcessExecutorParameter[result.size()]);
    }

    public ProcessExecutorParameter(String value) {
        super();
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
