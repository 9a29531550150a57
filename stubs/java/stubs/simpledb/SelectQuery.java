/*
 * Stand-in for Amazon SimpleDB for local runs and tests: parses and evaluates the SimpleDB select
 * expressions the app builds (output *, one or more attributes, or count(*); from a domain; where with
 * = != <> < <= > >= like, not like, and, or, parentheses; order by [asc|desc]; limit).
 * Values are compared as strings, as SimpleDB does. An item without the attribute never matches a
 * predicate on it; a multi-valued attribute matches when any of its values does.
 */
package stubs.simpledb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

final class SelectQuery {

    /** The expression is not one this stand-in understands; answered as InvalidQueryExpression. */
    static final class InvalidQuery extends Exception {
        InvalidQuery(String message) {
            super(message);
        }
    }

    private static final int DEFAULT_LIMIT = 100, MAX_LIMIT = 2500;

    final boolean count;
    final List<String> attributes; // null: all attributes
    final String domain;
    final String orderBy; // null: insertion order
    final boolean descending;
    final int limit;
    private final Predicate<Map<String, List<String>>> where;

    // Tokens as {kind, text}: kind "w" bare word, "n" backquoted name, "s" string literal, "p" punctuation.
    private final List<String[]> tokens;
    private final Set<String> predicateAttributes = new HashSet<>();
    private int pos;

    SelectQuery(String expression) throws InvalidQuery {
        tokens = tokenize(expression);
        expect("select");
        List<String> output = null;
        boolean isCount = false;
        if (accept("*")) {
            // all attributes
        } else if (isWord(pos, "count") && isPunct(pos + 1, "(")) {
            pos++;
            expect("(");
            expect("*");
            expect(")");
            isCount = true;
        } else {
            // Only plain or backquoted names are read here, so SimpleDB's itemName() is not
            // supported: an expression using it in the output list, the where clause or order by
            // ends in InvalidQuery.
            output = new ArrayList<>();
            do {
                output.add(name());
            } while (accept(","));
        }
        count = isCount;
        attributes = output;
        expect("from");
        domain = name();
        where = accept("where") ? or() : item -> true;
        String sort = null;
        boolean desc = false;
        if (accept("order")) {
            expect("by");
            sort = name();
            desc = accept("desc");
            if (!desc)
                accept("asc");
            // SimpleDB's rule: the sort attribute must appear in a predicate of the where clause.
            if (!predicateAttributes.contains(sort))
                throw new InvalidQuery("Invalid sort expression. The sort attribute must be present in at least one of the predicates.");
        }
        orderBy = sort;
        descending = desc;
        int max = DEFAULT_LIMIT;
        if (accept("limit")) {
            String n = next("a number")[1];
            try {
                max = Integer.parseInt(n);
            } catch (NumberFormatException e) {
                throw new InvalidQuery("Invalid limit: " + n);
            }
            if (max < 1 || max > MAX_LIMIT)
                throw new InvalidQuery("The limit must be between 1 and " + MAX_LIMIT + ".");
        }
        limit = max;
        if (pos < tokens.size())
            throw new InvalidQuery("Unexpected '" + tokens.get(pos)[1] + "'.");
    }

    /** The items that match, ordered as the expression asks (insertion order without order by). */
    List<Map.Entry<String, Map<String, List<String>>>> matches(Map<String, Map<String, List<String>>> items) {
        List<Map.Entry<String, Map<String, List<String>>>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<String>>> e : items.entrySet())
            if (where.test(e.getValue()) && (orderBy == null || e.getValue().containsKey(orderBy)))
                out.add(e);
        if (orderBy != null) {
            Comparator<Map.Entry<String, Map<String, List<String>>>> byValue =
                    Comparator.comparing(e -> e.getValue().get(orderBy).get(0));
            out.sort(descending ? byValue.reversed() : byValue);
        }
        return out;
    }

    private Predicate<Map<String, List<String>>> or() throws InvalidQuery {
        Predicate<Map<String, List<String>>> p = and();
        while (accept("or")) {
            Predicate<Map<String, List<String>>> left = p, right = and();
            p = item -> left.test(item) || right.test(item);
        }
        return p;
    }

    private Predicate<Map<String, List<String>>> and() throws InvalidQuery {
        Predicate<Map<String, List<String>>> p = primary();
        while (accept("and")) {
            Predicate<Map<String, List<String>>> left = p, right = primary();
            p = item -> left.test(item) && right.test(item);
        }
        return p;
    }

    /**
     * SimpleDB's intersection operator and every() are not parsed here; an expression using either
     * of them ends in InvalidQuery.
     */
    private Predicate<Map<String, List<String>>> primary() throws InvalidQuery {
        if (accept("(")) {
            Predicate<Map<String, List<String>>> p = or();
            expect(")");
            return p;
        }
        String attribute = name();
        predicateAttributes.add(attribute);
        boolean not = accept("not");
        if (accept("like")) {
            Pattern pattern = likePattern(literal());
            return anyValue(attribute, v -> pattern.matcher(v).matches() != not);
        }
        if (not)
            throw new InvalidQuery("Expected 'like' after 'not'.");
        String op = next("a comparison operator")[1];
        if (!Set.of("=", "!=", "<>", "<", "<=", ">", ">=").contains(op))
            throw new InvalidQuery("Unknown operator '" + op + "'.");
        String value = literal();
        return anyValue(attribute, v -> {
            int c = v.compareTo(value);
            switch (op) {
                case "=": return c == 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: return c != 0;
            }
        });
    }

    private static Predicate<Map<String, List<String>>> anyValue(String attribute, Predicate<String> test) {
        return item -> {
            List<String> values = item.get(attribute);
            return values != null && values.stream().anyMatch(test);
        };
    }

    /** '%' stands for any run of characters; everything else is literal. */
    private static Pattern likePattern(String like) {
        String[] parts = like.split("%", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++)
            regex.append(".*").append(Pattern.quote(parts[i]));
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private String name() throws InvalidQuery {
        String[] t = next("a name");
        if (!t[0].equals("w") && !t[0].equals("n"))
            throw new InvalidQuery("Expected a name but found '" + t[1] + "'.");
        return t[1];
    }

    private String literal() throws InvalidQuery {
        String[] t = next("a quoted value");
        if (!t[0].equals("s"))
            throw new InvalidQuery("Expected a quoted value but found '" + t[1] + "'.");
        return t[1];
    }

    private String[] next(String what) throws InvalidQuery {
        if (pos >= tokens.size())
            throw new InvalidQuery("Expected " + what + " at the end of the expression.");
        return tokens.get(pos++);
    }

    private boolean isWord(int i, String keyword) {
        return i < tokens.size() && tokens.get(i)[0].equals("w") && tokens.get(i)[1].equalsIgnoreCase(keyword);
    }

    private boolean isPunct(int i, String text) {
        return i < tokens.size() && tokens.get(i)[0].equals("p") && tokens.get(i)[1].equals(text);
    }

    private boolean accept(String keyword) {
        if (!isWord(pos, keyword) && !isPunct(pos, keyword))
            return false;
        pos++;
        return true;
    }

    private void expect(String keyword) throws InvalidQuery {
        if (!accept(keyword))
            throw new InvalidQuery("Expected '" + keyword + "'"
                    + (pos < tokens.size() ? " but found '" + tokens.get(pos)[1] + "'." : " at the end of the expression."));
    }

    private static List<String[]> tokenize(String s) throws InvalidQuery {
        List<String[]> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"' || c == '`') {
                // A quote inside is written twice: 'it''s'.
                StringBuilder text = new StringBuilder();
                int j = i + 1;
                for (;; j++) {
                    if (j >= n)
                        throw new InvalidQuery("Unterminated quoted text.");
                    if (s.charAt(j) == c) {
                        if (j + 1 < n && s.charAt(j + 1) == c)
                            j++;
                        else
                            break;
                    }
                    text.append(s.charAt(j));
                }
                out.add(new String[] { c == '`' ? "n" : "s", text.toString() });
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$.-".indexOf(s.charAt(j)) >= 0))
                    j++;
                out.add(new String[] { "w", s.substring(i, j) });
                i = j;
            } else {
                String two = s.substring(i, Math.min(n, i + 2));
                String op = Set.of("!=", "<>", "<=", ">=").contains(two) ? two : String.valueOf(c);
                if (op.length() == 1 && "=<>(),*".indexOf(c) < 0)
                    throw new InvalidQuery("Unexpected character '" + c + "'.");
                out.add(new String[] { "p", op });
                i += op.length();
            }
        }
        return out;
    }
}
