/*
 * Builds the Swing text component used to edit Alvis code. The constructor installs keyword
 * auto-completion from AlvisCompletionProvider, sets two-space soft tabs and editor visuals, then
 * installs the tokenizer returned by getTokenMaker on the document.
 */
package pl.edu.agh.alvis.textual;

import com.mxgraph.util.mxResources;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.TokenMaker;

import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

public class AlvisSyntaxTextArea extends RSyntaxTextArea {

    static {
        // The bundle is registered once, when the class loads; any failure is swallowed so the
        // component can still be built.
        try {
            mxResources.add("editor");
        } catch (Exception e) {
            //ignore
        }
    }

    private static final long serialVersionUID = -2162865216919396743L;

    public AlvisSyntaxTextArea() {
        CompletionProvider provider = AlvisCompletionProvider.createCompletionProvider();

        // Create and install the auto completion
        AutoCompletion ac = new AutoCompletion(provider);
        ac.install(this);
        ac.setAutoCompleteEnabled(true);
        // The completion list opens 200 ms after typing pauses, and a lone matching choice is
        // inserted without showing the list.
        ac.setAutoActivationDelay(200);
        ac.setAutoActivationEnabled(true);
        ac.setAutoCompleteSingleChoices(true);

        convertTabsToSpaces();
        setTabSize(2);
        setTabsEmulated(true);

        // The final constructor step replaces this Java tokenizer with the one from getTokenMaker,
        // so highlighting follows Alvis rules.
        setSyntaxEditingStyle(SYNTAX_STYLE_JAVA);
        setAntiAliasingEnabled(true);
        setCodeFoldingEnabled(true);
        setAnimateBracketMatching(true);
        setBracketMatchingEnabled(true);
        setDragEnabled(true);
        setHighlightCurrentLine(true);
        setWhitespaceVisible(true);

        ((RSyntaxDocument) getDocument()).setSyntaxStyle(getTokenMaker());
    }

    protected TokenMaker getTokenMaker() {
        return new AlvisSyntax();
    }
}
