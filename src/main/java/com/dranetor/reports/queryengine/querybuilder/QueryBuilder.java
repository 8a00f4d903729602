package com.dranetor.reports.queryengine.querybuilder;

import java.util.ArrayList;

public class QueryBuilder
{
    /**
     * The quotes and options that name parsing uses are those handed to each call.
     */
    public QueryBuilder(String quote, String defaultQuote, ExtendableOptions options)
    {
    }

    /**
     * Splits a qualified name on the dots outside quotes, with either quote string as the quote, and
     * strips the quotes: "db"."my.tab" gives the name my.tab and the qualifier db. The last part goes
     * into name, each earlier part, in order, into qualifiers as a StringBuffer. A blank quote string
     * quotes nothing.
     */
    public void ExtractTableQualifiers(String quote, String defaultQuote, String qualifiedName,
                                       ExtendableOptions options, StringBuffer name, ArrayList<StringBuffer> qualifiers)
    {
        String[] quotes = {quote, defaultQuote};
        // A doubled quote inside quotes closes and reopens, so "a""b" gives ab.
        StringBuffer part = new StringBuffer();
        String openQuote = null;
        int i = 0;
        while (i < qualifiedName.length())
        {
            String matchedQuote = null;
            for (String q : quotes)
            {
                // A null or blank quote is skipped; while a quote is open only the same string
                // closes it, so the other is kept as text.
                if (q != null && q.trim().length() > 0 && (openQuote == null || openQuote.equals(q))
                    && qualifiedName.startsWith(q, i))
                {
                    matchedQuote = q;
                    break;
                }
            }
            if (matchedQuote != null)
            {
                // Quotes toggle the state and are never copied into a part.
                openQuote = (openQuote == null) ? matchedQuote : null;
                i += matchedQuote.length();
            }
            else if (openQuote == null && qualifiedName.charAt(i) == '.')
            {
                // Empty parts are kept: a..b gives qualifiers a and an empty one, and name b.
                qualifiers.add(part);
                part = new StringBuffer();
                i++;
            }
            else
            {
                part.append(qualifiedName.charAt(i++));
            }
        }
        // An unclosed quote runs to the end, so "a.b with no closing quote gives name a.b and no
        // qualifiers.
        name.append(part);
    }
}
