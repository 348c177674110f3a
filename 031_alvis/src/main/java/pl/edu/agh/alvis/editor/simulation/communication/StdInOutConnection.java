/*
 * Runs the simulator as a child process and talks to it through its standard streams, each served
 * by its own thread. A TerminalReader collects stdout into blocks, a TerminalWriter sends choices
 * to stdin, and a SimpleConsoleReader copies stderr to the console in red. Each reading method
 * takes the next block and each writing method sends one line. Calls must therefore follow the
 * simulator's own order: start, then states, then select a state, then actions, then select an
 * action, then states again. A call out of order blocks waiting or parses the wrong block.
 */
package pl.edu.agh.alvis.editor.simulation.communication;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.util.Pair;

import pl.edu.agh.alvis.editor.simulation.model.Action;
import pl.edu.agh.alvis.editor.simulation.model.ActionType;
import pl.edu.agh.alvis.editor.simulation.model.NodeState;
import pl.edu.agh.alvis.editor.simulation.model.SimulationModel;
import pl.edu.agh.alvis.editor.simulation.model.StateDelta;
import pl.edu.agh.alvis.main.AlvisManager;

public class StdInOutConnection implements ICommunication {


    private final String applicationFile;
    private Process simulation;
    private TerminalReader reader;
    private TerminalWriter writer;
    private SimpleConsoleReader error;

    public StdInOutConnection(String applicationFile) {
        this.applicationFile = applicationFile;
    }

    @Override
    public void selectAction(Action chosenAction) {
        writer.write(chosenAction.getActionNumber() + "\n");
    }

    @Override
    public void selectState(int chosenStateNumber) {
        writer.write(chosenStateNumber + "\n");
    }

    @Override
    public String startSimulation() {
        // The command is the application path with the single argument "-s". If the process cannot
        // start, no streams exist and nothing else is set up.
        ProcessBuilder builder = new ProcessBuilder(applicationFile, "-s");

        try {
            simulation = builder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // without a process there are no streams to read: the start fails here
            throw new UncheckedIOException(e);
        }

        reader = new TerminalReader(new BufferedReader(new InputStreamReader(simulation.getInputStream())));
        writer = new TerminalWriter(new BufferedWriter(new OutputStreamWriter(simulation.getOutputStream())));
        error = new SimpleConsoleReader(new BufferedReader(new InputStreamReader(simulation.getErrorStream())),
        		AlvisManager.getAlvisGraphManager().getEditor().getConsole(), Color.RED);

        // All three objects are built before any thread starts, so each thread has its stream from
        // the outset.
        new Thread(reader,"Reader").start();
        new Thread(writer,"Writer").start();
        new Thread(error, "Error").start();


        // the first line of the first output block lists the agents
        String line = reader.getLines().get(0);
        // Sends "0\n" right after the first block is read. The next block is read by the following
        // getStatesDeltas call.
        selectState(0);
        return line;
    }

    @Override
    public List<List<Optional<StateDelta>>> getStatesDeltas(SimulationModel simulationModel) {
        // Each line of the block is one candidate state. Take the text after the first ". ", drop
        // two characters from each end, then split on "),(" into one entry per node. For example,
        // "2. ((X,3,[p],(a=1)),(W,5,[],(b=2)))" gives "X,3,[p],(a=1)" and "W,5,[],(b=2)". The
        // first entry yields mode X, counter 3, procedures p and variables a=1.
        List<String> lines = reader.getLines();
        List<List<Optional<StateDelta>>> deltas = new ArrayList<>(lines.size());
        for(String line : lines) {
            List<Optional<StateDelta>> nodesDeltas = new ArrayList<>();
            String starter = line.split("\\. ")[1];
            String[] nodesState = starter.substring(2,starter.length() - 2).split("\\),\\(");
            // Entries are matched to nodes by position, so they must come in the order of the
            // agents line. An extra entry makes the get on the next lines throw.
            int counter = 0;
            for(String nodeState : nodesState) {
                String procedures = findPattern(nodeState,"\\[(.*?)\\]");
                String variables = findPattern(nodeState,"\\],\\((.*?)\\)");
                String[] el = nodeState.split(",");
                String mode = el[0];
                String programCounter = el[1];
                // When no "],(...)" group is found, the variables are taken as the last
                // comma-separated field of the entry.
                if(variables.equals("")) {
                    variables = el[el.length - 1];
                }
                // An empty Optional is stored for a node whose parsed values all equal its current
                // state.
                nodesDeltas.add(StateDelta.create(simulationModel.getStates().get(counter), programCounter, procedures, variables, mode));
                counter++;
            }
            deltas.add(nodesDeltas);
        }


        return deltas;
    }


    @Override
    public List<Pair<String, Action>> getActions() {
        // Each line of the next block is one transition. The resulting list has one pair per line,
        // keyed by node name, in block order.
        return reader.getLines().stream()
                .map(this::parseTransitionLine)
                .collect(Collectors.toList());
    }

    @Override
    public void stopSimulation() {
        try {
            // writer.close also sends "q\n". If it throws, reader.close is skipped, but the error
            // reader is still closed.
            writer.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        error.close();

        // The process is destroyed only if it has not already quit on the "q" command.
        if(simulation.isAlive()) {
            simulation.destroy();
        }
    }

    private Pair<String, Action> parseTransitionLine(String line) {
        // For example, "3. exec(P.f)" splits into "3" and "exec(P.f)", then into "exec" and
        // "P.f)". This gives type Exec, number 3 and inside text "P.f)".
        String[] numberAndAction = line.split("\\. ");
        String[] actionAndNodeName = numberAndAction[1].split("\\(");
        return createAction(numberAndAction[0],actionAndNodeName[1], ActionType.getActionType(actionAndNodeName[0]));
    }

    private Pair<String, Action> createAction(String transitionNumber, String insideBraces, ActionType type) {
        // Dropping the last character removes the closing bracket, so "P.f)" becomes "P.f".
        String workingString = insideBraces.substring(0,insideBraces.length() - 1);
        // The end index equals workingString's length, so the whole of it is split. "P.f" gives
        // node "P" and function "f", and a name without "." gets an empty function.
        String[] names = workingString.substring(0,insideBraces.length() - 1).split("\\.");
        // Text after the first "." is recorded as the action's function.
        return new Pair<>(names[0], new Action(transitionNumber,type, names.length > 1 ? names[1] : ""));
    }


    /**
     * Returns capture group 1 of the first match. It returns "" when there is no match, so an
     * empty group and a missing one look the same to callers.
     */
    private String findPattern(String string, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(string);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }
}
