/*
 * Names the four parts of a node state that a delta can change. Each constant writes a new value
 * into the matching NodeState field, so SimulationModel applies a delta map entry by entry.
 */
package pl.edu.agh.alvis.editor.simulation.model;

public enum DeltaType {
    Mode {
        @Override
        public void applyDelta(NodeState s, String newVal) {
            // The value is a one-letter code parsed by Mode.getMode, so an unknown code leaves the
            // mode null.
            s.setMode(newVal);
        }
    },
    ProgramCounter {
        @Override
        public void applyDelta(NodeState s, String newVal) {
            s.setProgramCounter(newVal);
        }
    },
    ContentsInfo {
        @Override
        public void applyDelta(NodeState s, String newVal) {
            s.setContentsInfo(newVal);
        }
    },
    Variables {
        @Override
        public void applyDelta(NodeState s, String newVal) {
            s.setVariables(newVal);
        }
    };

    public abstract void applyDelta(NodeState s, String newVal);
}
