package com.zenrivo.jni.nrexpressionlib;

import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.CallableValue;
import com.zenrivo.jni.nrexpressionlib.value.Element;
import com.zenrivo.jni.nrexpressionlib.value.ListValue;
import com.zenrivo.jni.nrexpressionlib.value.LookupDescription;
import com.zenrivo.jni.nrexpressionlib.value.NullValue;
import com.zenrivo.jni.nrexpressionlib.value.NumberValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses and evaluates an expression. The whole text is parsed before anything is evaluated.
 * <p>
 * Syntax, loosest binding first:
 * <pre>
 *   a or b          a and b          not a                  (booleans; or/and skip b when a decides)
 *   a = b  a == b  a != b  a &lt; b  a &lt;= b  a &gt; b  a &gt;= b      (no chains: 1 &lt; 2 &lt; 3 is an error)
 *   a + b  a - b    a * b  a / b  a % b    -a  +a           (also the keyboard signs × ÷ −)
 *   f(x, y)         a.member         (a)                    (calls, members, grouping)
 * </pre>
 * Operands:
 * <ul>
 * <li>numbers {@code 12}, {@code 1.5}, {@code .5}; texts {@code "abc"} or {@code 'abc'} (no escapes:
 * use the other quote to include one); {@code true}, {@code false}, {@code null}; lists
 * {@code ["a", "b"]}. Keywords (and, or, not, true, false, null) ignore case.</li>
 * <li>names, e.g. {@code self} or {@code SUM}, are resolved by the RuntimeDelegate; a name it does
 * not know is an error.</li>
 * <li>field references by refname: {@code $rooms} (first match), {@code $rooms[]} (list of all
 * matches), paths {@code $flat.$rooms} (rooms inside flat). A refname has letters, digits and _.
 * They go to {@link RuntimeDelegate#lookup}; no match gives null.</li>
 * </ul>
 * Operators follow their left operand (see Value): {@code "a" + 1} is "a1", {@code 1 + "a"} is an
 * error. {@code =} compares type and content. Every failure is an EvaluationError.
 */
public final class Interpreter {

    private interface Node {
        Value eval() throws EvaluationError;
    }

    private static final List<String> COMPARISONS = Arrays.asList("=", "==", "!=", "<", "<=", ">", ">=");
    private static final String OPERATORS = "+-*/%=<>()[],.";

    private final String source;
    private final RuntimeDelegate delegate;
    /** Current token: kind 'n' number, 's' text, 'i' name, '$' reference, 'o' operator, 'e' end. */
    private char kind;
    private String text;
    private int start;
    private int pos;

    private Interpreter(String source, RuntimeDelegate delegate) {
        this.source = source;
        this.delegate = delegate;
    }

    /**
     * Evaluates source for the element with the given uuid: the delegate gets setUuid(uuid) before
     * and resetUuid() after the evaluation.
     */
    public static Value evaluateExpression(String source, RuntimeDelegate delegate, String uuid) throws EvaluationError {
        if (source == null || source.trim().isEmpty()) {
            throw new EvaluationError("Empty expression");
        }
        Node root = new Interpreter(source, delegate).parse();
        delegate.setUuid(uuid);
        try {
            return root.eval();
        } catch (RuntimeException e) {
            throw new EvaluationError("Error in '" + source + "': " + describe(e), e);
        } finally {
            delegate.resetUuid();
        }
    }

    // ---- parser: each method returns the tree of its level as nested Nodes

    private Node parse() throws EvaluationError {
        next();
        Node root = or();
        if (kind != 'e') {
            throw syntaxError("unexpected '" + text + "'");
        }
        return root;
    }

    private Node or() throws EvaluationError {
        Node node = and();
        while (acceptKeyword("or")) {
            final Node left = node, right = and();
            node = () -> new BoolValue(left.eval().boolValue() || right.eval().boolValue());
        }
        return node;
    }

    private Node and() throws EvaluationError {
        Node node = not();
        while (acceptKeyword("and")) {
            final Node left = node, right = not();
            node = () -> new BoolValue(left.eval().boolValue() && right.eval().boolValue());
        }
        return node;
    }

    private Node not() throws EvaluationError {
        if (acceptKeyword("not")) {
            final Node operand = not();
            return () -> new BoolValue(!operand.eval().boolValue());
        }
        return comparison();
    }

    private Node comparison() throws EvaluationError {
        final Node left = sum();
        final String op = text;
        if (kind != 'o' || !COMPARISONS.contains(op)) {
            return left;
        }
        next();
        final Node right = sum();
        return () -> new BoolValue(compare(op, left.eval(), right.eval()));
    }

    private Node sum() throws EvaluationError {
        Node node = product();
        for (String op; (op = acceptOperator("+", "-")) != null; ) {
            node = arithmetic(op, node, product());
        }
        return node;
    }

    private Node product() throws EvaluationError {
        Node node = unary();
        for (String op; (op = acceptOperator("*", "/", "%")) != null; ) {
            node = arithmetic(op, node, unary());
        }
        return node;
    }

    private Node unary() throws EvaluationError {
        String sign = acceptOperator("-", "+");
        if (sign == null) {
            return postfix();
        }
        final Node operand = unary();
        final double factor = sign.equals("-") ? -1 : 1;
        return () -> new NumberValue(factor * operand.eval().numberValue());
    }

    private Node postfix() throws EvaluationError {
        String name = kind == 'i' ? text : "value";
        Node node = primary();
        while (true) {
            if (acceptOperator(".") != null) {
                if (kind != 'i') {
                    throw syntaxError("expected a member name after '.'");
                }
                final Node target = node;
                final String member = text;
                name = member;
                next();
                node = () -> access(target.eval(), member);
            } else if (acceptOperator("(") != null) {
                final Node callee = node;
                final String function = name;
                final List<Node> arguments = list(")");
                node = () -> call(function, callee.eval(), arguments);
            } else {
                return node;
            }
        }
    }

    private Node primary() throws EvaluationError {
        final String token = text;
        if (kind == 'n' || kind == 's') {
            final Value literal = kind == 'n' ? new NumberValue(Double.parseDouble(token)) : new StringValue(token);
            next();
            return () -> literal;
        }
        if (kind == '$') {
            return reference();
        }
        if (kind == 'i') {
            next();
            if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
                final boolean value = token.equalsIgnoreCase("true");
                return () -> new BoolValue(value);
            }
            if (token.equalsIgnoreCase("null")) {
                return NullValue::new;
            }
            return () -> resolve(token);
        }
        if (acceptOperator("(") != null) {
            Node inner = or();
            expect(")");
            return inner;
        }
        if (acceptOperator("[") != null) {
            final List<Node> elements = list("]");
            return () -> new ListValue(evaluate(elements));
        }
        throw syntaxError(kind == 'e' ? "unexpected end" : "unexpected '" + token + "'");
    }

    /** {@code $a[].$b}: steps joined by a dot that is directly followed by '$'. */
    private Node reference() throws EvaluationError {
        ArrayList<Element> steps = new ArrayList<>();
        do {
            boolean multi = text.endsWith("[]");
            String name = multi ? text.substring(0, text.length() - 2) : text;
            steps.add(new Element(name, multi ? Element.ElementType.Multi : Element.ElementType.Single));
            next();
        } while (kind == 'o' && text.equals(".") && pos < source.length() && source.charAt(pos) == '$' && next());
        final LookupDescription description = new LookupDescription(steps);
        return () -> {
            Value value = delegate.lookup(description);
            return value != null ? value : new NullValue();
        };
    }

    /** Comma-separated expressions up to the closing token (the opening one is consumed). */
    private List<Node> list(String close) throws EvaluationError {
        List<Node> nodes = new ArrayList<>();
        if (acceptOperator(close) != null) {
            return nodes;
        }
        do {
            nodes.add(or());
        } while (acceptOperator(",") != null);
        expect(close);
        return nodes;
    }

    private boolean acceptKeyword(String keyword) throws EvaluationError {
        return kind == 'i' && text.equalsIgnoreCase(keyword) && next();
    }

    private String acceptOperator(String... operators) throws EvaluationError {
        if (kind == 'o' && Arrays.asList(operators).contains(text)) {
            String operator = text;
            next();
            return operator;
        }
        return null;
    }

    private void expect(String operator) throws EvaluationError {
        if (acceptOperator(operator) == null) {
            throw syntaxError("expected '" + operator + "'");
        }
    }

    private EvaluationError syntaxError(String message) {
        return new EvaluationError("Syntax error in '" + source + "' at " + (start + 1) + ": " + message);
    }

    // ---- lexer

    /** Reads the next token into kind/text; always true (so it can end a condition). */
    private boolean next() throws EvaluationError {
        while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
            pos++;
        }
        start = pos;
        if (pos == source.length()) {
            kind = 'e';
            text = "";
            return true;
        }
        char c = source.charAt(pos);
        if (Character.isDigit(c) || c == '.' && pos + 1 < source.length() && Character.isDigit(source.charAt(pos + 1))) {
            boolean dot = false;
            while (pos < source.length() && (Character.isDigit(source.charAt(pos)) || !dot && source.charAt(pos) == '.')) {
                dot |= source.charAt(pos++) == '.';
            }
            kind = 'n';
            text = source.substring(start, pos);
        } else if (c == '"' || c == '\'') {
            int end = source.indexOf(c, pos + 1);
            if (end < 0) {
                throw syntaxError("unterminated text");
            }
            kind = 's';
            text = source.substring(pos + 1, end);
            pos = end + 1;
        } else if (c == '$' || Character.isLetter(c) || c == '_') {
            int nameStart = c == '$' ? pos + 1 : pos;
            pos = nameStart;
            while (pos < source.length() && (Character.isLetterOrDigit(source.charAt(pos)) || source.charAt(pos) == '_')) {
                pos++;
            }
            if (pos == nameStart) {
                throw syntaxError("expected a refname after '$'");
            }
            kind = c == '$' ? '$' : 'i';
            text = source.substring(nameStart, pos);
            if (c == '$' && source.startsWith("[]", pos)) {
                text += "[]";
                pos += 2;
            }
        } else {
            String pair = source.substring(pos, Math.min(pos + 2, source.length()));
            c = c == '\u00d7' ? '*' : c == '\u00f7' ? '/' : c == '\u2212' ? '-' : c; // keyboard × ÷ −
            if (pair.length() == 2 && COMPARISONS.contains(pair)) {
                text = pair;
            } else if (OPERATORS.indexOf(c) >= 0) {
                text = String.valueOf(c);
            } else {
                throw syntaxError("unexpected character '" + c + "'");
            }
            kind = 'o';
            pos += text.length();
        }
        return true;
    }

    // ---- evaluation helpers

    private Node arithmetic(final String op, final Node left, final Node right) {
        return () -> {
            Value lhs = left.eval(), rhs = right.eval();
            switch (op) {
                case "+":
                    return lhs.add(rhs);
                case "-":
                    return lhs.subtract(rhs);
                case "*":
                    return lhs.multiplyWith(rhs);
                case "/":
                    return lhs.divideBy(rhs);
                default:
                    return lhs.modulo(rhs);
            }
        };
    }

    private static boolean compare(String op, Value lhs, Value rhs) throws EvaluationError {
        if (op.equals("=") || op.equals("==") || op.equals("!=")) {
            return lhs.isEqualTo(rhs) != op.equals("!=");
        }
        Value.ComparisonResult result = lhs.compare(rhs);
        switch (op) {
            case "<":
                return result == Value.ComparisonResult.OrderedAscending;
            case "<=":
                return result != Value.ComparisonResult.OrderedDescending;
            case ">":
                return result == Value.ComparisonResult.OrderedDescending;
            default:
                return result != Value.ComparisonResult.OrderedAscending;
        }
    }

    private Value resolve(String name) throws EvaluationError {
        Value value = delegate.resolve(name);
        if (isUndefined(value)) {
            throw new EvaluationError("Unknown name '" + name + "'");
        }
        return value;
    }

    private static Value access(Value target, String member) throws EvaluationError {
        Value value = target.performAccess(member);
        if (isUndefined(value)) {
            throw new EvaluationError("Unknown member '" + member + "' of " + target.valueType.name().toLowerCase());
        }
        return value;
    }

    private static Value call(String name, Value callee, List<Node> argumentNodes) throws EvaluationError {
        if (!(callee instanceof CallableValue)) {
            throw new EvaluationError("'" + name + "' is not a function");
        }
        nrx_Callable callable = ((CallableValue) callee).callable;
        List<String> parameters = callable.getParameterNames();
        if (parameters.size() != argumentNodes.size()) {
            throw new EvaluationError(name + " takes " + parameters.size() + " argument(s), not " + argumentNodes.size());
        }
        List<Value> arguments = evaluate(argumentNodes);
        Map<String, Value> bound = new HashMap<>();
        for (int i = 0; i < parameters.size(); i++) {
            bound.put(parameters.get(i), arguments.get(i));
        }
        try {
            Value result = callable.body(new Runtime(bound));
            return result != null ? result : new NullValue();
        } catch (EvaluationError e) {
            throw e;
        } catch (Exception e) {
            throw new EvaluationError(name + ": " + describe(e), e);
        }
    }

    private static List<Value> evaluate(List<Node> nodes) throws EvaluationError {
        List<Value> values = new ArrayList<>(nodes.size());
        for (Node node : nodes) {
            values.add(node.eval());
        }
        return values;
    }

    private static boolean isUndefined(Value value) {
        return value == null || value.getClass() == Value.class;
    }

    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
