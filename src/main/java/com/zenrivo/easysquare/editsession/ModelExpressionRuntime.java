/*
 * Supplies the expression interpreter with name resolution, field lookups and built-in functions
 * for the form elements of an edit session. A stack of element uuids records which element an
 * expression is being evaluated for. setUuid pushes a uuid before evaluation and resetUuid pops it
 * afterwards; resolve, lookup and CALCULATE read the top entry. resolve maps a name either to a
 * fresh callable function object or to the current element's value. lookup follows a path of
 * reference names through the edit session and wraps the matching form elements in expression
 * values. getInstance creates one shared instance on first call.
 */
package com.zenrivo.easysquare.editsession;

import com.zenrivo.easysquare.data.forms.CheckBoxField;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.data.forms.DateField;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.easysquare.data.nrx_value.CheckBoxFieldValue;
import com.zenrivo.easysquare.data.nrx_value.DateFieldValue;
import com.zenrivo.easysquare.data.nrx_value.FormElementValue;
import com.zenrivo.easysquare.data.nrx_value.ImageFieldValue;
import com.zenrivo.easysquare.data.nrx_value.NoteFieldValue;
import com.zenrivo.easysquare.data.nrx_value.NumberFieldValue;
import com.zenrivo.easysquare.data.nrx_value.SectionValue;
import com.zenrivo.easysquare.data.nrx_value.SheetValue;
import com.zenrivo.easysquare.data.nrx_value.TextFieldValue;
import com.zenrivo.easysquare.data.nrx_value.nrx_ChoiceField;
import com.zenrivo.jni.nrexpressionlib.EvaluationError;
import com.zenrivo.jni.nrexpressionlib.Interpreter;
import com.zenrivo.jni.nrexpressionlib.Runtime;
import com.zenrivo.jni.nrexpressionlib.RuntimeDelegate;
import com.zenrivo.jni.nrexpressionlib.nrx_Callable;
import com.zenrivo.jni.nrexpressionlib.value.BoolValue;
import com.zenrivo.jni.nrexpressionlib.value.CallableValue;
import com.zenrivo.jni.nrexpressionlib.value.Element;
import com.zenrivo.jni.nrexpressionlib.value.ListValue;
import com.zenrivo.jni.nrexpressionlib.value.LookupDescription;
import com.zenrivo.jni.nrexpressionlib.value.NullValue;
import com.zenrivo.jni.nrexpressionlib.value.NumberValue;
import com.zenrivo.jni.nrexpressionlib.value.StringValue;
import com.zenrivo.jni.nrexpressionlib.value.Value;
import com.zenrivo.jni.nrexpressionlib.value.ValueType;

import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelExpressionRuntime implements RuntimeDelegate, Serializable {
    /**
     * Lazily created shared runtime; ValueNumber also passes it back into expression evaluation.
     */
    private static ModelExpressionRuntime instance;
    /**
     * Transient, so it is left out of serialization; the uuid stack is serialized with the object.
     */
    private transient EditSessionProvider formControllerProvider = EditSessionProvider.getInstance();
    /**
     * Uuids of the elements under evaluation, innermost on top. Nested evaluations push and pop in
     * pairs, so after a nested CALCULATE returns, the caller's uuid is on top again.
     */
    private Stack<String> uuidStack = new Stack<>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static ModelExpressionRuntime getInstance() {
        if (instance == null) {
            instance = new ModelExpressionRuntime();
        }
        return instance;
    }

    private ModelExpressionRuntime() {
    }

    /**
     * Built-in function names are matched case-sensitively. Each call creates a new callable, so
     * no function object is shared between evaluations.
     */
    @Override
    public Value resolve(String s) {
        // take the uuid on top of the stack
        String currentUuid = uuidStack.peek();
        // Runs before the null check, so a uuid must already have been pushed. Otherwise
        // Stack.peek throws EmptyStackException, even when s is null.
        EditSession editSession = formControllerProvider.getEditSessionForFormElementUUID(currentUuid);
        if (s == null) {
            return new Value();
        }
        switch (s) {
            case "CALCULATE":
                return new CallableValue(new ValueCalculate());
            case "SUM":
                return new CallableValue(new ValueSum());
            case "STRING":
                return new CallableValue(new ValueString());
            case "NUMBER":
                return new CallableValue(new ValueNumber());
            case "ISSELECTED":
                return new CallableValue(new ValueIsSelected());
            case "ISSELECTEDALL":
                return new CallableValue(new ValueIsSelectedAll());
            case "self":
                // Returns the expression value of the element whose uuid is on top of the stack.
                return editSession.getFormElementWithUUID(currentUuid).getNrxValue();
            case "CONTAINS":
                return new CallableValue(new ValueContains());
            case "MATCHES":
                return new CallableValue(new ValueMatches());
            case "SUBSTRING":
                return new CallableValue(new ValueSubstring());
            case "INDEXOF":
                return new CallableValue(new ValueIndexOf());
            case "SPLIT":
                return new CallableValue(new ValueSplit());
            case "REPLACE":
                return new CallableValue(new ValueReplace());
            case "DATE":
                return new CallableValue(new ValueDate());
            default:
                // Names that are not built-ins give an empty Value.
                return new Value<>();

        }
    }

    @Override
    public void setUuid(String uuid) {
        // Must be paired with resetUuid once the evaluation for this element has finished.
        uuidStack.push(uuid);
    }

    @Override
    public void resetUuid() {
        // reset to the uuid before
        if (!uuidStack.isEmpty()) {
            // Popping an empty stack is skipped, so extra resets do nothing.
            uuidStack.pop();
        }
    }

    @Override
    public Value lookup(LookupDescription lookupDescription) {
        // Unlike resolve, lookup tolerates an empty stack and passes an empty string to the
        // session as the scope uuid.
        String uuid;
        if (!uuidStack.isEmpty()) {
            uuid = uuidStack.peek();
        } else {
            uuid = "";
        }

        if (lookupDescription != null && lookupDescription.getElements() != null) {
            EditSession session = formControllerProvider.getEditSessionForFormElementUUID(uuid);

            // The first path element is searched from the current element's scope with the last
            // argument false, and later elements with true.
            Element firstElement = lookupDescription.getElements().get(0);
            List<FormElement> formElementList = session.findFormElementByRefName(firstElement.name, firstElement.type.equals(Element.ElementType.Single), uuid, false);

            // Each further path element widens or narrows the result. Every element found so far
            // becomes a scope, and the matches inside all scopes are joined in order. For example,
            // if the first name matches two sections and each contains one field with the second
            // name, the list ends with those two fields.
            if (lookupDescription.getElements().size() > 1) {
                ArrayList<Element> elements = lookupDescription.getElements();
                for (int i = 1; i < elements.size(); i++) {
                    Element element = elements.get(i);
                    List<FormElement> tempList = new ArrayList<>();
                    for (FormElement scopeElement : formElementList) {
                        List formElementsInSection = session.findFormElementByRefName(element.name, element.type.equals(Element.ElementType.Single), scopeElement.getUuid(), true);
                        tempList.addAll(formElementsInSection);
                    }
                    formElementList = tempList;
                }
            }
            // The result's shape follows the first path element's type, not the type of the last
            // element.
            return transformToValueList(formElementList, firstElement);
        }
        return new NullValue();
    }

    private Value transformToValueList(List<FormElement> formElementList, Element element) {
        // Sized for a Multi lookup, where every element is added.
        ArrayList<FormElementValue> resultList = new ArrayList<>(formElementList.size());

        // No match gives NullValue, whatever the element type.
        if (formElementList.isEmpty()) {
            return new NullValue();
        }

        for (FormElement formElement : formElementList) {
            FormElementValue elementValue = null;
            // The first matching instanceof check wins, so a class that passes several checks gets
            // the earlier wrapper. Choice fields are wrapped as nrx_ChoiceField, which
            // ValueIsSelected and ValueIsSelectedAll cast to.
            if (formElement instanceof CheckBoxField) {
                elementValue = new CheckBoxFieldValue((CheckBoxField) formElement);
            } else if (formElement instanceof TextField) {
                elementValue = new TextFieldValue((TextField) formElement);
            } else if (formElement instanceof NoteField) {
                elementValue = new NoteFieldValue((NoteField) formElement);
            } else if (formElement instanceof NumberField) {
                elementValue = new NumberFieldValue((NumberField) formElement);
            } else if (formElement instanceof ChoiceField) {
                elementValue = new nrx_ChoiceField((ChoiceField) formElement);
            } else if (formElement instanceof DateField) {
                elementValue = new DateFieldValue((DateField) formElement);
            } else if (formElement instanceof ImageField) {
                elementValue = new ImageFieldValue((ImageField) formElement);
            } else if (formElement instanceof Section) {
                elementValue = new SectionValue((Section) formElement);
            } else if (formElement instanceof Sheet) {
                elementValue = new SheetValue((Sheet) formElement);
            } else if (formElement != null) {
                elementValue = new FormElementValue(formElement);
            }

            // A Single lookup returns the first element of the list and ignores the rest.
            if (element.type.equals(Element.ElementType.Single)) {
                return elementValue;
            } else {
                resultList.add(elementValue);
            }
        }
        // An element type that is neither Single nor Multi falls through to NullValue.
        if (element.type.equals(Element.ElementType.Multi)) {
            return new ListValue(resultList);
        }
        return new NullValue();
    }

    @Override
    public void print(String s) {
    }

    /**
     * Identical to ValueIsSelected except for the "all" mode passed to isSelected. Static because
     * it does not use the uuid stack.
     */
    private static class ValueIsSelectedAll implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("field"); // auf dem field muss dann isSelected aufgerufen werden mit dem Wert der als Parameter based ist
            parameterNames.add("attribute");
            parameterNames.add("arrayValue");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {

            Value field = runtime.resolve("field");
            Value parameter = runtime.resolve("attribute");

            // arrayValue must resolve to a list and field to a choice-field value; otherwise these
            // casts throw ClassCastException.
            ListValue arrayValue = (ListValue) runtime.resolve("arrayValue");
            nrx_ChoiceField choiceField = (nrx_ChoiceField) field;
            // check which arrayValue is selected
            Boolean bool = choiceField.isSelected("all", parameter.stringValue(), arrayValue.elements);
            return new BoolValue(bool);
        }
    }

    private static class ValueIsSelected implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("field"); // auf dem field muss dann isSelected aufgerufen werden mit dem Wert der als Parameter based ist
            parameterNames.add("attribute");
            parameterNames.add("arrayValue");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            // Same argument handling as ValueIsSelectedAll, but asks isSelected in "single" mode.
            Value field = runtime.resolve("field");
            Value parameter = runtime.resolve("attribute");
            ListValue arrayValue = (ListValue) runtime.resolve("arrayValue");
            nrx_ChoiceField choiceField = (nrx_ChoiceField) field;
            // check which arrayValue is selected
            Boolean bool = choiceField.isSelected("single", parameter.stringValue(), arrayValue.elements);
            return new BoolValue(bool);
        }
    }

    private class ValueString implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            Value value = runtime.resolve("value");
            // Dates and numbers become their toString form and strings pass through unchanged. Any
            // other type, such as Bool or List, raises EvaluationError.
            switch (value.valueType) {
                case Date:
                case Number:
                    return StringValue.withValue(value.toString());
                case String:
                    return value;
                default:
                    throw new EvaluationError("could not convert to String");
            }

        }
    }

    private class ValueNumber implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            Value value = runtime.resolve("value");
            // Numbers are copied and Bool becomes 1.0 or 0.0. Strings and dates are parsed as
            // described below, and anything else raises EvaluationError.
            switch (value.valueType) {
                case Number:
                    return new NumberValue(value.numberValue());
                case String:
                case Date:
                    String text = value.stringValue();

                    // A null or empty text gives 0.0 instead of an error.
                    if (text == null || text.isEmpty())
                        return new NumberValue(0.0);

                    String localDecimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
                    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
                    String configDecimalSeparator = String.valueOf(dfs.getDecimalSeparator());
                    // Text typed in the device locale is rewritten to English separators before
                    // parsing. For example, with a default locale whose decimal separator is ',',
                    // "1,5" becomes "1.5" and yields 1.5. When the locale already uses '.', the
                    // text is left as it is.
                    if (!localDecimalSeparator.equals(configDecimalSeparator)) {
                        if (text.contains(localDecimalSeparator))
                            text = text.replace(localDecimalSeparator, configDecimalSeparator);

                        String localSeparator = String.valueOf(dfs.getGroupingSeparator());
                        if (text.contains(localSeparator))
                            text = text.replace(localSeparator, configDecimalSeparator);
                    }
                    // The text is evaluated as an expression with the shared runtime, not only
                    // parsed as a literal, so any text the expression parser accepts is evaluated.
                    Expression expression = new Expression(text);
                    return new NumberValue(expression.evaluateNumber(instance, null, null));

                case Bool:
                    return new NumberValue(value.boolValue() ? 1.0 : 0.0);
                default:
                    throw new EvaluationError("could not convert to number");
            }
        }
    }

    private class ValueCalculate implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {

            Value val = runtime.resolve("value");
            // The argument's string form is itself evaluated as a formula. It uses the same
            // runtime and the uuid on top of the stack, so names inside it resolve against the
            // same element.
            String value = val.stringValue();
            Value formula = Interpreter.evaluateExpression(value, ModelExpressionRuntime.this, uuidStack.peek());
            return formula;
        }
    }

    private class ValueSum implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {

            Value value = runtime.resolve("value");
            // Only List values are accepted; a single number is rejected rather than summed.
            if (!value.valueType.equals(ValueType.List)) {
                throw new EvaluationError("ERROR: Not a list");
            }
            double result = 0;
            try {
                ListValue listValue = (ListValue) value;
                // Adds the numberValue of each element in order, e.g. a list of 2 and 3.5 gives
                // 5.5. An empty list gives 0.
                ArrayList<Value> sequence = listValue.sequence();
                for (Value val : sequence) {
                    result += val.numberValue();
                }
            } catch (Exception e) {
                // Any failure while converting an element is reported as EvaluationError; the
                // original exception is not kept.
                throw new EvaluationError("could not convert list elements to numbers");
            }
            return new NumberValue(result);
        }
    }

    private class ValueContains implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("regex");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String regex = runtime.resolve("regex").stringValue();
            // An empty value or pattern is rejected in the same way as null.
            if (value == null || value.isEmpty()) {
                throw new EvaluationError("Error: The given value is null");
            }
            if (regex == null || regex.isEmpty()) {
                throw new EvaluationError("Error: The given regex is null");
            }

            // Plain substring test despite the parameter name: the second argument is not treated
            // as a regular expression. For example, "abc" and "b" give true.
            return new BoolValue(value.contains(regex));
        }
    }

    private class ValueMatches implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("regex");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String regex = runtime.resolve("regex").stringValue();
            if (value == null || value.isEmpty()) {
                throw new EvaluationError("Error: The given value is null");
            }
            if (regex == null || regex.isEmpty()) {
                throw new EvaluationError("Error: The given regex is null");
            }
            // An invalid pattern makes Pattern.compile throw PatternSyntaxException.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(value);
            // find succeeds on a partial match: "abc" with pattern "b" is true, and anchors are
            // needed to match the whole value.
            return new BoolValue(matcher.find());
        }
    }

    private class ValueSubstring implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("beginIndex");
            parameterNames.add("length");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String beginIndex = runtime.resolve("beginIndex").stringValue();
            String length = runtime.resolve("length").stringValue();

            // Both numbers are parsed from their string form with Integer.parseInt, so text that
            // is not a plain integer throws NumberFormatException.
            int indexStart = Integer.parseInt(beginIndex);
            int endIndex = Integer.parseInt(length);

            if (value == null) {
                throw new EvaluationError("Error: The given value is null");
            }
            // A negative start is clamped to 0 rather than rejected.
            if (indexStart < 0) {
                indexStart = 0;
            }
            // A start at or beyond the end, or a length of zero or less, gives an empty string.
            if (indexStart >= value.length() || endIndex <= 0) {
                return new StringValue("");
            }
            // Cuts exactly length characters only when the end stays inside the value; otherwise
            // it returns everything from the start. For example, "abcdef" with 2 and 3 gives
            // "cde", and with 4 and 5 gives "ef".
            if (endIndex < value.length()) {
                if (endIndex + indexStart < value.length())
                    return new StringValue(value.substring(indexStart, indexStart + endIndex));
            }
            return new StringValue(value.substring(indexStart));
        }
    }

    private class ValueIndexOf implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("regex");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String regex = runtime.resolve("regex").stringValue();
            if (value == null || value.isEmpty()) {
                throw new EvaluationError("Error: The given value is null");
            }
            if (regex == null || regex.isEmpty()) {
                throw new EvaluationError("Error: The given regex is null");
            }
            // Literal search, not a regular expression. It returns the first position or -1 if
            // absent, e.g. "hello" and "l" give 2.
            return new NumberValue(value.indexOf(regex));
        }
    }

    private class ValueSplit implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("regex");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String regex = runtime.resolve("regex").stringValue();
            if (value == null || value.isEmpty()) {
                throw new EvaluationError("Error: The given value is null");
            }
            if (regex == null || regex.isEmpty()) {
                throw new EvaluationError("Error: The given regex is null");
            }

            // The second argument is used as a regular expression, and String.split drops trailing
            // empty strings. For example, "a,b,," split on "," gives "a" and "b".
            String[] array = value.split(regex);
            ArrayList<StringValue> result = new ArrayList<>(array.length);
            for (String s : array) {
                result.add(new StringValue(s));
            }
            return new ListValue(result);
        }
    }

    private class ValueReplace implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            parameterNames.add("target");
            parameterNames.add("replacement");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            String value = runtime.resolve("value").stringValue();
            String target = runtime.resolve("target").stringValue();
            String replacement = runtime.resolve("replacement").stringValue();

            if (value == null || value.isEmpty()) {
                throw new EvaluationError("Error: The given value is null");
            }
            // Besides null and empty targets, a two-character target starting with "[" is rejected
            // as well.
            if (target == null || target.isEmpty() || target.startsWith("[") && target.length() == 2) {
                throw new EvaluationError("Error: The given target is null");
            }
            // An empty replacement is rejected, so this function cannot be used to delete text.
            if (replacement == null || replacement.isEmpty()) {
                throw new EvaluationError("Error: The given replacement is null");
            }
            // Targets beginning with "[" are applied as a regular expression. In that case, "$" and
            // "\" in the replacement carry special meaning. All other targets are replaced
            // literally. A value without the target stays unchanged.
            if (target.startsWith("[")) {
                value = value.replaceAll(target, replacement);
            } else {
                // Literal replacement of every occurrence, e.g. "a-b-c" with "-" and "+" gives
                // "a+b+c".
                value = value.replace(target, replacement);
            }
            return new StringValue(value);
        }
    }

    private class ValueDate implements nrx_Callable {

        @Override
        public ArrayList<String> getParameterNames() {
            ArrayList<String> parameterNames = new ArrayList<>();
            parameterNames.add("value");
            return parameterNames;
        }

        @Override
        public Value body(Runtime runtime) throws Exception {
            // No date parsing happens: the argument's string form is returned as a String value.
            String value = runtime.resolve("value").stringValue();
            return new StringValue(value);
        }
    }
}
