/*
 * Resolves dotted property paths against one source object by calling public getters through
 * reflection, and gives a value for each row a renderer asks for. resolveObject and listSize both
 * go through extractFieldValueConsideringList, which walks the path with
 * getFieldValueConsideringLists. The first List met on that walk spreads the rest of the path over
 * its elements, so each element becomes one row value. calcSizeForLoop walks the path with
 * getFieldValue instead, which never spreads over a list. When a lookup fails, the error is logged
 * and the caller gets a null value, a size of zero or an empty string.
 */
package com.alrito.namamobile.complex;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ObjectPropertyResolver implements RendererPropertyResolver {

    private static final String TAG = "ObjectPropertyResolver";

    public static final String GUI_URL = "url#";
    private static final String PRFX_LINK = "link#";

    /**
     * String.split takes a regular expression, so the dot is quoted; an unquoted "." would match
     * every character and leave no segments.
     */
    private static String DOT = Pattern.quote(".");

    private Object source;

    public ObjectPropertyResolver(Object source) {
        // A null source is replaced by a plain Object, which has none of the getters a path names,
        // so every path other than $this fails softly: listSize gives 0 and resolveObject gives
        // null.
        if (source != null) {
            this.source = source;
        } else {
            this.source = new Object();
        }
    }

    /**
     * Gives the number of values the path yields: the element count when the path crosses a list
     * or ends in a single List value, 1 for a plain value, and 0 when resolution fails.
     */
    @Override public int listSize(String propertyName) {
        FieldValueConsideringListsResult<Object> result = extractFieldValueConsideringList(propertyName);
        if (!ObjectChecker.isEmptyOrNull(result) && !ObjectChecker.isEmptyOrNull(result.getResult()))
            return result.getResult().size();
        return 0;
    }

    @Override public Object resolveObject(String propertyName, int rowNumber) {
        propertyName = propertyName.trim();
        if ("@rownumber".equalsIgnoreCase(propertyName)) {
            return rowNumber + 1;
        } else {
            FieldValueConsideringListsResult<Object> result = extractFieldValueConsideringList(propertyName);
            if (ObjectChecker.isEmptyOrNull(result) || ObjectChecker.isEmptyOrNull(result.getResult()))
                return null;
            // With several values the row must fall inside the list, so rows past the end get null
            // before any get is tried.
            if (result.getResult().size() > 1 && result.getResult().size() <= rowNumber)
                return null;

            Object object;
            // A single value is shared by every row, while several values are indexed by row: for
            // a path crossing a list of three items, row 1 gets the second value and row 3 gets
            // null.
            if (result.getResult().size() == 1) {
                object = result.getResult().get(0);
            } else if (result.getResult().size() > rowNumber) {
                object = result.getResult().get(rowNumber);
            } else
                return null;
            return object;
        }
    }

    /**
     * Any path starting with $this yields the source itself as the only value and ignores whatever
     * follows; other paths go through getFieldValueConsideringLists, and the wrapped reflection
     * errors it throws are logged here and turn into a null result.
     */
    private FieldValueConsideringListsResult<Object> extractFieldValueConsideringList(String propertyName) {
        propertyName = propertyName.trim();
        FieldValueConsideringListsResult<Object> result;
        Object value = source;
        if (propertyName.startsWith("$this")) {
            result = new FieldValueConsideringListsResult<Object>();
            result.getResult().add(value);
        } else {
            try {
                result = getFieldValueConsideringLists(propertyName, value);
            } catch (Exception e) {
                Log.e(TAG, "Error retrieving property " + propertyName, e);
                result = null;
            }
        }
        if (ObjectChecker.isEmptyOrNull(result)) {
            warn("Property " + propertyName + " Not found for object " + value);
            return null;
        }

        // a single list value is flattened into the result itself
        if (result.getResult().size() == 1 && result.getResult().get(0) instanceof List) {
            // For example, $this on a source that is itself a List would otherwise give one row
            // holding the whole list; after this step it gives one row per element.
            result.setResult((List)(result.getResult().get(0)));
        }
        return result;
    }

    private void warn(String msg) {
        Log.w(TAG, msg);
    }

    @Override public String resolve(String propertyName, int rowNumber) {
        return ObjectChecker.toStringOrEmpty(resolveObject(propertyName, rowNumber));
    }

    /**
     * Returns the trimmed text after the first tail entry that starts with arg followed by "=";
     * for arg width and an entry "width= 40" it gives "40". The match is case-sensitive and allows
     * no leading spaces, and the result is null when nothing matches.
     */
    private String fetchArg(String arg, List<String> tail) {
        if (ObjectChecker.isEmptyOrNull(tail)) {
            return null;
        }
        final String prfx = arg + "=";
        for (String tailItem : tail) {
            if (tailItem.startsWith(prfx)) {
                return tailItem.substring(prfx.length()).trim();
            }
        }
        return null;
    }

    /**
     * Uses the walk that never spreads over a list, so only a path whose final value is itself a
     * List counts. For "items.price", List has no getPrice, so the lookup fails and the size is 0.
     */
    @Override public int calcSizeForLoop(String propertyName) {
        final Object field = getFieldValue(propertyName, source);

        if (!(field instanceof List)) {
            return 0;
        }
        return ((List)field).size();
    }

    /**
     * An empty path returns srcObj. If a segment fails, null is returned.
     */
    private <T> T getFieldValue(String fldPath, Object srcObj) {
        if (ObjectChecker.isEmptyOrNull(fldPath))
            return (T)srcObj;
        String[] parts = fldPath.split(DOT);
        Object value = srcObj;
        try {
            // Each segment is applied to the value the previous one returned; a null in the middle
            // makes the next getClass throw, and the catch turns that into a null result.
            for (String part : parts)
                value = extractSingleFieldValue(value, part);
        } catch (Exception ex) {
            Log.e(TAG, "Could not resolve field " + fldPath + " from object of type " + (srcObj != null ? srcObj.getClass().getSimpleName() : " !null! "), ex);
            ex.printStackTrace();
            value = null;
        }
        return (T)value;
    }

    /**
     * A segment starting with $ is used as the method name itself; any other gets a get prefix and
     * an upper-case first letter, so createdAtDate calls getCreatedAtDate. Only public no-argument
     * methods are found, is-prefixed getters are not, and an empty segment makes firstLetterUpper
     * throw.
     */
    private Object extractSingleFieldValue(Object value, String fieldName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String methName = fieldName.startsWith("$") ? fieldName : "get" + StringUtils.firstLetterUpper(fieldName);
        Method m = value.getClass().getMethod(methName);
        return m.invoke(value);
    }

    /**
     * Each element's remaining path is resolved with getFieldValue, so a segment that fails on one
     * element leaves null in that slot and keeps the values lined up with the list's rows. A
     * second list further down the path is not spread over. Reflection errors are rethrown wrapped
     * in a RuntimeException.
     */
    private FieldValueConsideringListsResult getFieldValueConsideringLists(String fldPath, Object srcObj) {
        String[] parts = fldPath.split(DOT);
        Object value = srcObj;
        try {
            for (int i = 0; i < parts.length; i++) {
                value = extractSingleFieldValue(value, parts[i]);

                if (value instanceof List) {
                    FieldValueConsideringListsResult result = new FieldValueConsideringListsResult();
                    result.setHasLists(true);
                    List list = (List)value;
                    result.setResult(new ArrayList(list.size()));

                    // remaining path after the list, resolved against each element
                    String remainingPath = "";
                    // For parts items, product, code with the list at index 0, remainingPath is
                    // "product.code". If the list is the last part, remainingPath stays empty and the
                    // elements are returned as they are.
                    for (int fpIndex = i + 1; fpIndex < parts.length; fpIndex++) {
                        remainingPath = ObjectChecker.isEmptyOrNull(remainingPath) ? parts[fpIndex] : remainingPath + "." + parts[fpIndex];
                    }

                    for (Object o : list) {
                        result.getResult().add(getFieldValue(remainingPath, o));
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // No list lay on the path, so the final value, possibly null, becomes the single result
        // with hasLists false.
        FieldValueConsideringListsResult result = new FieldValueConsideringListsResult();
        result.setHasLists(false);
        result.setResult(new ArrayList());
        result.getResult().add(value);
        return result;
    }

    /**
     * Holds the values a path produced; hasLists tells whether they came from spreading over a
     * list.
     */
    public static class FieldValueConsideringListsResult<T> {

        private boolean hasLists = false;
        /**
         * Starts as an empty list, so getResult returns a list even before setResult is called.
         */
        private List<T> result = new ArrayList<T>();

        public boolean isHasLists() {
            return hasLists;
        }

        public void setHasLists(boolean hasLists) {
            this.hasLists = hasLists;
        }

        public List<T> getResult() {
            return result;
        }

        public void setResult(List<T> result) {
            this.result = result;
        }
    }

    /**
     * Returns the interface type, so callers depend only on RendererPropertyResolver.
     */
    public static RendererPropertyResolver create(Object source) {
        return new ObjectPropertyResolver(source);
    }
}
