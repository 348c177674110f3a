// Stand-in for alvisc, the outside Alvis-to-Haskell compiler that the 031_alvis editor runs
// (CompileAction: "alvisc [-o <model>.hs] <model>.alvis" and "alvisc -a"). The real compiler is
// served by no registry. This one reads the saved .alvis model and writes a Haskell program that
// simulates it step by step over the editor's StdInOutConnection protocol: blocks of lines ended
// by "--EOF--" (agent names, then states "N. [(Mode,pc,[procs],(vars)),...]" and actions
// "N. word(Agent.name)"), choices read one per line from standard input, "q" to stop.
// Each agent runs the statements of its "agent Name { ... }" block in the model's code, one action
// a statement, and then exits; agents marked start running begin running, the others wait to be
// started. Code it cannot translate (an unknown statement, wrong operands, a missing ';', unbalanced
// braces, a port the agent lacks) is reported as "<model>:<line of the code>: <message>" on
// standard error, with exit status 1 and no output file.
package alvisc;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AlvisCompiler
{
    /** Statement words that are simulator actions of their own. */
    private static final List<String> ACTIONS = Arrays.asList("in", "out", "jump", "select", "start", "exit",
            "null", "if", "loop", "exec");

    /** The statements ended by ';': the pattern of their operands, and how to tell it. */
    private static final Map<String, String[]> STATEMENTS = new LinkedHashMap<>();

    /** The statements that open a '{' block, the same way. */
    private static final Map<String, String[]> BLOCKS = new LinkedHashMap<>();

    static
    {
        STATEMENTS.put("in", new String[] { "\\w+(\\s+\\w+)?", "a port and an optional variable" });
        STATEMENTS.put("out", new String[] { "\\w+(\\s+.+)?", "a port and an optional value" });
        STATEMENTS.put("jump", new String[] { "\\w+", "a label" });
        STATEMENTS.put("start", new String[] { "\\w+", "an agent" });
        STATEMENTS.put("exit", new String[] { "", "no operand" });
        STATEMENTS.put("null", new String[] { "", "no operand" });
        STATEMENTS.put("exec", new String[] { ".+", "an expression" });
        BLOCKS.put("if", new String[] { "\\(.+\\)", "a condition in brackets" });
        BLOCKS.put("else", new String[] { "(if\\s*\\(.+\\))?", "nothing or an if" });
        BLOCKS.put("loop", new String[] { "(\\(.+\\)|every\\s+\\w+)?", "nothing, a condition in brackets or every" });
        BLOCKS.put("select", new String[] { "", "no operand" });
        BLOCKS.put("alt", new String[] { "\\(.+\\)", "a guard in brackets" });
        BLOCKS.put("proc", new String[] { ".+", "a name" });
    }

    private static final String RUNTIME = String.join("\n",
            "import System.IO",
            "import System.Exit",
            "import Data.List (intercalate)",
            "",
            "type State = [(String, Int)]",
            "",
            "initial :: [Bool] -> State",
            "initial running = [ if r then (\"X\", 1) else (\"I\", 0) | r <- running ]",
            "",
            "enabled :: [[(String, String)]] -> State -> [(Int, String, String)]",
            "enabled programs st = concat (zipWith3 en [0 ..] st programs)",
            "  where",
            "    en i (\"I\", _) _ = [(i, \"start\", \"\")]",
            "    en i (\"X\", k) prog | k >= 1 && k <= length prog = let (w, f) = prog !! (k - 1) in [(i, w, f)]",
            "    en _ _ _ = []",
            "",
            "step :: State -> (Int, String, String) -> State",
            "step st (i, w, _) = [ if j == i then next s else s | (j, s) <- zip [0 ..] st ]",
            "  where",
            "    next (\"I\", _) = (\"X\", 1)",
            "    next (_, k) = if w == \"exit\" then (\"F\", 0) else (\"X\", k + 1)",
            "",
            "showState :: State -> String",
            "showState st = \"[\" ++ intercalate \",\" [ \"(\" ++ m ++ \",\" ++ show k ++ \",[],())\" | (m, k) <- st ] ++ \"]\"",
            "",
            "showAction :: [String] -> (Int, String, String) -> String",
            "showAction names (i, w, f) = w ++ \"(\" ++ names !! i ++ (if null f then \"\" else \".\" ++ f) ++ \")\"",
            "",
            "block :: [String] -> IO ()",
            "block ls = mapM_ putStrLn ls >> putStrLn \"--EOF--\" >> hFlush stdout",
            "",
            "choice :: IO Int",
            "choice = do",
            "  eof <- isEOF",
            "  if eof then exitSuccess else do",
            "    l <- getLine",
            "    case reads l of",
            "      [(n, _)] -> return n",
            "      _ -> if take 1 l == \"q\" then exitSuccess else choice",
            "",
            "simulate :: [String] -> [Bool] -> [[(String, String)]] -> IO ()",
            "simulate names running programs = do",
            "  hSetBuffering stdout LineBuffering",
            "  block [intercalate \",\" names]",
            "  _ <- choice",
            "  states [initial running]",
            "  where",
            "    states cands = do",
            "      block [ show n ++ \". \" ++ showState s | (n, s) <- zip [0 :: Int ..] cands ]",
            "      n <- choice",
            "      let st = cands !! (if n >= 0 && n < length cands then n else 0)",
            "          acts = enabled programs st",
            "      block [ show a ++ \". \" ++ showAction names x | (a, x) <- zip [1 :: Int ..] acts ]",
            "      a <- choice",
            "      states (if a >= 1 && a <= length acts then [step st (acts !! (a - 1))] else [st])",
            "");

    public static void main(String[] args) throws Exception
    {
        String output = null;
        String input = null;
        for (int i = 0; i < args.length; i++)
        {
            if ("-a".equals(args[i]))
            {
                write(new File("Alvis.hs"), "module Alvis (simulate) where\n\n" + RUNTIME);
                return;
            }
            else if ("-o".equals(args[i]) && i + 1 < args.length)
            {
                output = args[++i];
            }
            else
            {
                input = args[i];
            }
        }
        if (input == null)
        {
            System.err.println("usage: alvisc [-o model.hs] model.alvis | alvisc -a");
            System.exit(2);
        }
        if (output == null)
        {
            output = input.replaceFirst("(\\.alvis)?$", ".hs");
        }
        try
        {
            write(new File(output), compile(new File(input)));
        }
        catch (ParseException e)
        {
            // as a compiler does: the place and the fault on standard error, and no output file
            System.err.println(input + ":" + e.getErrorOffset() + ": " + e.getMessage());
            System.exit(1);
        }
    }

    private static void write(File file, String text) throws IOException
    {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("alvisc: wrote " + file.getAbsolutePath());
    }

    /** The Haskell program for the model in the file. */
    static String compile(File model) throws Exception
    {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // the DOCTYPE names no file that can be read; the model needs no DTD here
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc = builder.parse(model);

        Map<String, Boolean> agents = new LinkedHashMap<>();
        NodeList agentNodes = doc.getElementsByTagName("agent");
        for (int i = 0; i < agentNodes.getLength(); i++)
        {
            Element agent = (Element) agentNodes.item(i);
            agents.putIfAbsent(agent.getAttribute("name"), "1".equals(agent.getAttribute("running")));
        }
        Map<String, Set<String>> ports = new LinkedHashMap<>();
        NodeList portNodes = doc.getElementsByTagName("port");
        for (int i = 0; i < portNodes.getLength(); i++)
        {
            Element port = (Element) portNodes.item(i);
            String agent = ((Element) port.getParentNode()).getAttribute("name");
            ports.computeIfAbsent(agent, a -> new HashSet<>()).add(port.getAttribute("name"));
        }
        NodeList code = doc.getElementsByTagName("code");
        Map<String, List<String[]>> programs = programs(code.getLength() > 0 ? code.item(0).getTextContent() : "", ports);

        List<String> names = new ArrayList<>();
        List<String> running = new ArrayList<>();
        List<String> steps = new ArrayList<>();
        for (Map.Entry<String, Boolean> agent : agents.entrySet())
        {
            names.add(quote(agent.getKey()));
            running.add(agent.getValue() ? "True" : "False");
            List<String> program = new ArrayList<>();
            for (String[] statement : programs.getOrDefault(agent.getKey(), new ArrayList<>()))
            {
                program.add("(" + quote(statement[0]) + ", " + quote(statement[1]) + ")");
            }
            if (program.isEmpty() || !program.get(program.size() - 1).startsWith("(\"exit\""))
            {
                program.add("(\"exit\", \"\")");
            }
            steps.add("[" + String.join(", ", program) + "]");
        }

        return "module Main where\n\n" + RUNTIME + "\n"
                + "main :: IO ()\n"
                + "main = simulate names running programs\n  where\n"
                + "    names = [" + String.join(", ", names) + "]\n"
                + "    running = [" + String.join(", ", running) + "]\n"
                + "    programs = [" + String.join(", ", steps) + "] :: [[(String, String)]]\n";
    }

    /**
     * The statements of each "agent Name { ... }" block, as (action word, name) pairs. Code that
     * cannot be translated throws, with the line of the code as the error offset.
     */
    static Map<String, List<String[]>> programs(String code, Map<String, Set<String>> ports) throws ParseException
    {
        // comments become blanks, so that the lines keep their numbers
        code = blank(blank(code, "(?s)\\{-.*?-\\}"), "--[^\n]*");
        Map<String, List<String[]>> programs = new LinkedHashMap<>();
        Deque<Integer> open = new ArrayDeque<>(); // the lines of the braces still open
        String agent = null;
        int start = 0;
        for (int i = 0; i <= code.length(); i++)
        {
            char c = i < code.length() ? code.charAt(i) : 0;
            if (c != ';' && c != '{' && c != '}' && c != 0)
            {
                continue;
            }
            // the text before the separator, with its label dropped
            String piece = code.substring(start, i);
            String text = piece.trim().replaceFirst("^\\w+\\s*:(?!:)\\s*", "");
            int line = line(code, i - piece.replaceFirst("^\\s+", "").length());
            start = i + 1;
            Matcher statement = Pattern.compile("(?s)(\\w+)\\s*(.*)").matcher(text);
            String keyword = statement.matches() ? statement.group(1) : "";
            String rest = statement.matches() ? statement.group(2) : "";
            if (!text.isEmpty() && agent == null)
            {
                if (c != '{' || !text.matches("agent\\s+\\w+"))
                {
                    throw new ParseException("expected 'agent Name {', found '" + text.split("\n")[0] + "'", line);
                }
                agent = rest;
                programs.put(agent, new ArrayList<>());
            }
            else if (!text.isEmpty())
            {
                boolean declaration = c == ';' && text.contains("::");
                if ("agent".equals(keyword))
                {
                    throw new ParseException("missing '}' of agent " + agent + " before '" + text + "'", line);
                }
                if (!STATEMENTS.containsKey(keyword) && !BLOCKS.containsKey(keyword) && !declaration)
                {
                    throw new ParseException("unknown statement '" + text.split("\n")[0] + "'", line);
                }
                Matcher next = Pattern.compile("\n\\s*(\\w+)").matcher(text);
                while (next.find())
                {
                    if (STATEMENTS.containsKey(next.group(1)) || BLOCKS.containsKey(next.group(1)))
                    {
                        throw new ParseException("missing ';' before '" + next.group(1) + "'", line);
                    }
                }
                if (declaration)
                {
                    continue; // a declaration is no action
                }
                String[] form = (c == '{' ? BLOCKS : STATEMENTS).get(keyword);
                if (form == null || c == '}' || c == 0)
                {
                    throw new ParseException(BLOCKS.containsKey(keyword) ? "'" + keyword + "' needs a '{' block"
                            : "missing ';' after '" + text + "'", line);
                }
                else if (!rest.matches("(?s)" + form[0]))
                {
                    throw new ParseException("'" + keyword + "' takes " + form[1], line);
                }
                else
                {
                    String operand = word(rest.split("\\s+")[0]);
                    if (("in".equals(keyword) || "out".equals(keyword))
                            && !ports.getOrDefault(agent, Collections.emptySet()).contains(operand))
                    {
                        throw new ParseException("agent " + agent + " has no port '" + operand + "'", line);
                    }
                    if (ACTIONS.contains(keyword))
                    {
                        programs.get(agent).add(new String[] { keyword, operand });
                    }
                }
            }
            if (c == '{')
            {
                if (text.isEmpty())
                {
                    throw new ParseException("'{' opens no block", line);
                }
                open.push(line);
            }
            else if (c == '}')
            {
                if (open.isEmpty())
                {
                    throw new ParseException("'}' closes no '{'", line(code, i));
                }
                open.pop();
                agent = open.isEmpty() ? null : agent;
            }
            else if (c == 0 && !open.isEmpty())
            {
                throw new ParseException("'{' is never closed", open.peek());
            }
        }
        return programs;
    }

    /** The text with each match of the pattern turned into blanks, its line breaks kept. */
    private static String blank(String text, String pattern)
    {
        Matcher m = Pattern.compile(pattern).matcher(text);
        StringBuffer blanked = new StringBuffer();
        while (m.find())
        {
            m.appendReplacement(blanked, m.group().replaceAll("[^\n]", " "));
        }
        return m.appendTail(blanked).toString();
    }

    /** The line, counted from 1, that holds the character at the index. */
    private static int line(String text, int index)
    {
        return 1 + (int) text.substring(0, index).chars().filter(ch -> ch == '\n').count();
    }

    private static String word(String text)
    {
        return text.replaceAll("\\W", "");
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
