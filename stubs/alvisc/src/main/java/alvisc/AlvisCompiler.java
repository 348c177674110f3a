// Stand-in for alvisc, the outside Alvis-to-Haskell compiler that the 031_alvis editor runs
// (CompileAction: "alvisc [-o <model>.hs] <model>.alvis" and "alvisc -a"). The real compiler is
// served by no registry. This one reads the saved .alvis model and writes a Haskell program that
// simulates it step by step over the editor's StdInOutConnection protocol: blocks of lines ended
// by "--EOF--" (agent names, then states "N. [(Mode,pc,[procs],(vars)),...]" and actions
// "N. word(Agent.name)"), choices read one per line from standard input, "q" to stop.
// Each agent runs the statements of its "agent Name { ... }" block in the model's code, one action
// a statement, and then exits; agents marked start running begin running, the others wait to be
// started.
package alvisc;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    /** Statement words that are simulator actions of their own; any other statement is an exec. */
    private static final List<String> ACTIONS = Arrays.asList("in", "out", "jump", "select", "start", "exit",
            "null", "if", "loop", "exec");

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
        write(new File(output), compile(new File(input)));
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
        NodeList code = doc.getElementsByTagName("code");
        Map<String, List<String[]>> programs = programs(code.getLength() > 0 ? code.item(0).getTextContent() : "");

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

    /** The statements of each "agent Name { ... }" block, as (action word, name) pairs. */
    static Map<String, List<String[]>> programs(String code)
    {
        code = code.replaceAll("(?s)\\{-.*?-\\}", " ").replaceAll("--[^\n]*", " ");
        Map<String, List<String[]>> programs = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\\bagent\\s+(\\w+)\\s*\\{").matcher(code);
        int from = 0;
        while (m.find(from))
        {
            int depth = 1;
            int end = m.end();
            while (end < code.length() && depth > 0)
            {
                char c = code.charAt(end++);
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            }
            List<String[]> statements = new ArrayList<>();
            for (String statement : code.substring(m.end(), Math.max(m.end(), end - 1)).split("[;{}\n]"))
            {
                String[] words = statement.trim().split("\\s+");
                if (words[0].isEmpty() || statement.contains("::") || words[0].endsWith(":"))
                {
                    continue; // declarations and labels are no actions
                }
                if (ACTIONS.contains(words[0]))
                {
                    statements.add(new String[] { words[0], words.length > 1 ? word(words[1]) : "" });
                }
                else
                {
                    statements.add(new String[] { "exec", word(words[0]) });
                }
            }
            programs.put(m.group(1), statements);
            from = end;
        }
        return programs;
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
