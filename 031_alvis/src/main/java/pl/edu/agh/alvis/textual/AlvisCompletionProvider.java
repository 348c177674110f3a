package pl.edu.agh.alvis.textual;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.autocomplete.ShorthandCompletion;

public class AlvisCompletionProvider {

    /**
     * Each call builds a separate provider, so every text area gets its own keyword list. The
     * order of adding has no effect on what can be offered.
     */
    public static CompletionProvider createCompletionProvider() {

        // A DefaultCompletionProvider is the simplest concrete implementation
        // of CompletionProvider. This provider has no understanding of
        // language semantics. It simply checks the text entered up to the
        // caret position for a match against known completions. This is all
        // that is needed in the majority of cases.
        DefaultCompletionProvider provider = new DefaultCompletionProvider();

        // Add completions for the Alvis keywords. A BasicCompletion is just
        // a straightforward word completion.
        provider.addCompletion(new BasicCompletion(provider, "agent"));
        provider.addCompletion(new BasicCompletion(provider, "start"));
        provider.addCompletion(new BasicCompletion(provider, "proc"));
        provider.addCompletion(new BasicCompletion(provider, "select"));
        provider.addCompletion(new BasicCompletion(provider, "in"));
        provider.addCompletion(new BasicCompletion(provider, "out"));
        provider.addCompletion(new BasicCompletion(provider, "pick"));
        provider.addCompletion(new BasicCompletion(provider, "alt"));
        provider.addCompletion(new BasicCompletion(provider, "jump"));
        // This keyword is capitalised, unlike the others.
        provider.addCompletion(new BasicCompletion(provider, "Int"));
        provider.addCompletion(new BasicCompletion(provider, "success"));
        provider.addCompletion(new BasicCompletion(provider, "fail"));

        // Add a "shorthand" completion. These completions don't
        // require the input text to be the same thing as the replacement text.
        provider.addCompletion(new ShorthandCompletion(provider, "tag", "agent X {", "}"));

        return provider;
    }
}
