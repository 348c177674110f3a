package pl.edu.agh.alvis.textual;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.Token;
import org.junit.Test;

import pl.edu.agh.alvis.textual.jflex.AlvisSyntax;

/**
 * Colouring of Alvis code, as the code editor sets it up on its document.
 */
public class AlvisSyntaxTest
{
    private static List<String> tokens(RSyntaxDocument doc, int line)
    {
        List<String> result = new ArrayList<>();
        for (Token t = doc.getTokenListForLine(line); t != null && t.isPaintable(); t = t.getNextToken())
        {
            if (t.getType() != Token.WHITESPACE)
            {
                result.add(t.getType() + ":" + t.getLexeme());
            }
        }
        return result;
    }

    @Test
    public void keywordsTypesNumbersAndCommentsAreTokens() throws Exception
    {
        RSyntaxDocument doc = new RSyntaxDocument(RSyntaxDocument.SYNTAX_STYLE_NONE);
        doc.setSyntaxStyle(new AlvisSyntax());
        doc.insertString(0, "agent A { -- sends\n  x :: Int = 10; {- one\nmore -} out p x;\n}", null);

        assertEquals("[" + Token.RESERVED_WORD + ":agent, " + Token.IDENTIFIER + ":A, " + Token.SEPARATOR + ":{, "
                + Token.COMMENT_EOL + ":-- sends]", tokens(doc, 0).toString());
        assertEquals("[" + Token.IDENTIFIER + ":x, " + Token.OPERATOR + "::, " + Token.OPERATOR + "::, "
                + Token.DATA_TYPE + ":Int, " + Token.OPERATOR + ":=, " + Token.LITERAL_NUMBER_DECIMAL_INT + ":10, "
                + Token.SEPARATOR + ":;, " + Token.COMMENT_MULTILINE + ":{- one]", tokens(doc, 1).toString());
        // the block comment goes on into the next line
        assertEquals("[" + Token.COMMENT_MULTILINE + ":more -}, " + Token.RESERVED_WORD + ":out, "
                + Token.IDENTIFIER + ":p, " + Token.IDENTIFIER + ":x, " + Token.SEPARATOR + ":;]",
                tokens(doc, 2).toString());
    }
}
