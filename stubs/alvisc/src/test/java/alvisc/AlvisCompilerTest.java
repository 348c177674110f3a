package alvisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The stand-in compiler refuses code it cannot translate, naming the line of the code.
 */
public class AlvisCompilerTest
{
    private final Map<String, Set<String>> ports = Collections.singletonMap("Ping", Collections.singleton("msg"));

    @Test
    public void refusesAnUnknownStatementAPortTheAgentLacksAndAnUnclosedBrace()
    {
        assertRefused("agent Ping {\n  out msg;\n  @@@ !!! (((\n  exit;\n}\n", 3, "unknown statement '@@@ !!! ((('");
        assertRefused("agent Ping {\n  in nope;\n}\n", 2, "agent Ping has no port 'nope'");
        assertRefused("agent Ping {\n  out msg;\n", 1, "'{' is never closed");
    }

    private void assertRefused(String code, int line, String message)
    {
        try
        {
            AlvisCompiler.programs(code, ports);
            fail("compiled: " + code);
        }
        catch (ParseException e)
        {
            assertEquals(line + ": " + message, e.getErrorOffset() + ": " + e.getMessage());
        }
    }
}
