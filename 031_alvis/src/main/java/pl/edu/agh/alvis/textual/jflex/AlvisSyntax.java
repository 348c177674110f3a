package pl.edu.agh.alvis.textual.jflex;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.AbstractTokenMaker;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMap;

/**
 * Splits Alvis code into tokens for colouring: the keywords that the completion offers, the type
 * Int, numbers, "strings", -- comments to the end of the line and {- block comments -} that may
 * span lines, identifiers, operators and separators.
 */
public class AlvisSyntax extends AbstractTokenMaker
{

    @Override
    public TokenMap getWordsToHighlight()
    {
        TokenMap map = new TokenMap();
        for (String word : new String[] { "agent", "start", "proc", "select", "in", "out", "pick", "alt", "jump",
                "success", "fail", "loop", "if", "else", "exit", "null", "exec" })
        {
            map.put(word, Token.RESERVED_WORD);
        }
        map.put("Int", Token.DATA_TYPE);
        return map;
    }

    @Override
    public void addToken(Segment segment, int start, int end, int tokenType, int startOffset)
    {
        // identifiers that are keywords get the keyword's type
        if (tokenType == Token.IDENTIFIER)
        {
            int value = wordsToHighlight.get(segment, start, end);
            if (value != -1)
            {
                tokenType = value;
            }
        }
        super.addToken(segment, start, end, tokenType, startOffset);
    }

    @Override
    public String[] getLineCommentStartAndEnd(int languageIndex)
    {
        return new String[] { "--", null };
    }

    @Override
    public Token getTokenList(Segment text, int initialTokenType, int startOffset)
    {
        resetTokenList();

        char[] array = text.array;
        int offset = text.offset;
        int end = offset + text.count;
        int newStartOffset = startOffset - offset;

        int tokenStart = offset;
        int tokenType = initialTokenType == Token.COMMENT_MULTILINE ? Token.COMMENT_MULTILINE : Token.NULL;

        for (int i = offset; i < end; i++)
        {
            char c = array[i];
            char next = i + 1 < end ? array[i + 1] : 0;

            switch (tokenType)
            {
            case Token.COMMENT_MULTILINE:
                if (c == '-' && next == '}')
                {
                    i++;
                    addToken(text, tokenStart, i, Token.COMMENT_MULTILINE, newStartOffset + tokenStart);
                    tokenType = Token.NULL;
                }
                continue;

            case Token.LITERAL_STRING_DOUBLE_QUOTE:
                if (c == '"')
                {
                    addToken(text, tokenStart, i, tokenType, newStartOffset + tokenStart);
                    tokenType = Token.NULL;
                }
                continue;

            case Token.IDENTIFIER:
                if (Character.isLetterOrDigit(c) || c == '_' || c == '\'')
                {
                    continue;
                }
                break;

            case Token.LITERAL_NUMBER_DECIMAL_INT:
                if (Character.isDigit(c))
                {
                    continue;
                }
                break;

            case Token.WHITESPACE:
                if (c == ' ' || c == '\t')
                {
                    continue;
                }
                break;

            default:
                break;
            }

            // the token before c has ended
            if (tokenType != Token.NULL)
            {
                addToken(text, tokenStart, i - 1, tokenType, newStartOffset + tokenStart);
            }
            tokenStart = i;

            if (c == '-' && next == '-')
            {
                addToken(text, i, end - 1, Token.COMMENT_EOL, newStartOffset + i);
                tokenType = Token.NULL;
                i = end;
                break;
            }
            else if (c == '{' && next == '-')
            {
                tokenType = Token.COMMENT_MULTILINE;
                i++;
            }
            else if (c == '"')
            {
                tokenType = Token.LITERAL_STRING_DOUBLE_QUOTE;
            }
            else if (c == ' ' || c == '\t')
            {
                tokenType = Token.WHITESPACE;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                tokenType = Token.IDENTIFIER;
            }
            else if (Character.isDigit(c))
            {
                tokenType = Token.LITERAL_NUMBER_DECIMAL_INT;
            }
            else
            {
                addToken(text, i, i, "{}()[];,".indexOf(c) >= 0 ? Token.SEPARATOR : Token.OPERATOR,
                        newStartOffset + i);
                tokenType = Token.NULL;
            }
        }

        if (tokenType == Token.COMMENT_MULTILINE)
        {
            // an open block comment goes on on the next line
            addToken(text, tokenStart, end - 1, tokenType, newStartOffset + tokenStart);
            return firstToken;
        }
        if (tokenType != Token.NULL)
        {
            addToken(text, tokenStart, end - 1, tokenType, newStartOffset + tokenStart);
        }
        addNullToken();
        return firstToken;
    }
}
