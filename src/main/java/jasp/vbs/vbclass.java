/*
 * Gives objects late binding: subclasses expose public members that callers reach by name, matched
 * ignoring case, through invoke, get and set. Every lookup scans only getDeclaredMethods or
 * getDeclaredFields of the runtime class, so inherited members are never found. When the plain
 * name has no match, a lookup retries with a get or set prefix, and when that also fails it raises
 * error 438 through Err. Arguments pass through operator.convertType before the reflective call,
 * results are wrapped in a variant typed from the Java return type, and an
 * InvocationTargetException is replaced by whatever operator.unwrapTargetException returns.
 */
package jasp.vbs;

import jasp.util.pVector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Vector;

import unnamed.VbUtils;

public class vbclass{
	/**
	 * Empty in this class; subclasses can override it.
	 */
	public void destroy() throws Exception { }

    /**
     * Candidates must be public and take exactly as many parameters as args holds, a null args
     * counting as zero; for example a call to "Add" with two arguments accepts add(a, b) or ADD(a,
     * b) but not add(a).
     */
    public variant invoke(String name, pVector args) throws Exception {
        int nArgs = 0;
        if (args != null)
            nArgs = args.getCount();

        java.lang.reflect.Method methods[] = getClass().getDeclaredMethods();

        java.lang.Class parameters[];
        java.util.Vector v = new Vector();
        java.lang.reflect.Method result = null;

        int nMethods = 0;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase(name)) {
                // nMethods is reused as the parameter count of the method being checked, so it is
                // reset for each name match.
                nMethods = 0;
                parameters = methods[i].getParameterTypes();
                if (parameters != null)
                    nMethods = parameters.length;
                if (nMethods == nArgs && Modifier.isPublic(methods[i].getModifiers()))
                    v.addElement(methods[i]);
            }
        }

        // no direct match: fall back to a "get" prefixed accessor
        if (v.size() == 0) {
            // The prefix goes before name as given, so "Count" becomes "getCount", and the match
            // is still made ignoring case.
            String getterName = new StringBuffer().append("get").append(name).toString();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equalsIgnoreCase(getterName)) {
                    nMethods = 0;
                    parameters = methods[i].getParameterTypes();
                    if (parameters != null)
                        nMethods = parameters.length;

                    if (nMethods == nArgs && Modifier.isPublic(methods[i].getModifiers()))
                        v.addElement(methods[i]);
                }
            }
        }
        if (v.isEmpty()) {
            // If ThrowError returns instead of throwing, the caller gets an empty variant.
            Err.ThrowError(438);
            return new variant();
        }

        // Only invoke scores several same-count candidates with findBestOverload; get and set take
        // the first one found.
        int i = VbUtils.findBestOverload(args, v);
        result = (java.lang.reflect.Method)v.elementAt(i);

        Object arr[] = null;
        // With null args arr stays null, which Method.invoke accepts for a method with no
        // parameters.
        if (args != null)
            arr = operator.convertType(result.getParameterTypes(), args.toArray());

        try{
            Object val = result.invoke(this, arr);
            // The variant type comes from the return type's name, such as "int" or
            // "java.lang.String".
            int vartype = operator.vbTypeFromJavaName(result.getReturnType().getName());
            return new variant(vartype, val);
        }
        catch(InvocationTargetException e){
            throw operator.unwrapTargetException(e);
        }
    }

    /**
     * Lookup order is a public declared field, then a public zero-argument method, then "get" +
     * name, all matching ignoring case.
     */
    public variant get(String name) throws Exception {
        java.lang.reflect.Field f = null;
        try {
            // If several public fields differ only in case, the last one in reflection order wins,
            // because f is overwritten on each match.
            for (java.lang.reflect.Field d : getClass().getDeclaredFields())
                if (d.getName().equalsIgnoreCase(name) && Modifier.isPublic(d.getModifiers())) f = d;
        } catch(Exception ex) {
            // Any exception while scanning fields just falls through to the method lookup.
            f = null;
        }

        if (f != null) {
            f.get(this);
            int vartype = operator.vbTypeFromJavaName(f.getType().getName());
            return new variant(vartype, f.get(this));
        }

        java.lang.reflect.Method result;
        java.lang.reflect.Method methods[] = getClass().getDeclaredMethods();
        java.util.Vector v = new Vector();

        result = null;
        int nMethods = 0;
        java.lang.Class parameters[];
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase(name)) {
                nMethods = 0;
                parameters = methods[i].getParameterTypes();
                if (parameters != null)
                    nMethods = parameters.length;
                // Only methods with no parameters qualify here, so a property that needs arguments
                // must be read through get(name, args).
                if (nMethods == 0 && Modifier.isPublic(methods[i].getModifiers()))
                    v.addElement(methods[i]);
            }
        }

        if (v.isEmpty()) {
            for (int i = 0; i < methods.length; i++) {
                String getterName = new StringBuffer().append("get").append(name).toString();
                if (methods[i].getName().equalsIgnoreCase(getterName)) {
                    nMethods = 0;
                    parameters = methods[i].getParameterTypes();
                    if (parameters != null)
                        nMethods = parameters.length;
                    if (nMethods == 0 && Modifier.isPublic(methods[i].getModifiers()))
                        v.addElement(methods[i]);
                }
            }
        }
        if (v.isEmpty()) {
            Err.ThrowError(438);
            return new variant();
        }

        // Element 0 is the first match in getDeclaredMethods order, which Java does not specify,
        // so names that differ only in case have no fixed winner.
        result = (java.lang.reflect.Method)v.elementAt(0);

        try{
            Object obj = result.invoke(this, null);
            int vartype = operator.vbTypeFromJavaName(result.getReturnType().getName());
            return new variant(vartype, obj);
        }
        catch(InvocationTargetException e){
            throw operator.unwrapTargetException(e);
        }
    }

    /**
     * A property read with arguments goes through the same lookup as a method call, including the
     * get-prefix fallback and the overload scoring.
     */
    public variant get(String name, pVector args) throws Exception {
        return invoke(name, args);
    }

    /**
     * Lookup order is a public field, then a public one-parameter method, then "set" + name, all
     * matching ignoring case. arg is converted to the field or parameter type, as invoke does.
     */
    public void set(String name, Object arg) throws Exception {
        java.lang.reflect.Field f = null;
        try {
            for (java.lang.reflect.Field d : getClass().getDeclaredFields())
                if (d.getName().equalsIgnoreCase(name) && Modifier.isPublic(d.getModifiers())) f = d;
        } catch(Exception ex) {
            f = null;
        }

        if (f != null) {
            // The field value is converted with the same convertType used for method arguments,
            // wrapped in one-element arrays.
            f.set(this, operator.convertType(new Class[] { f.getType() }, new Object[] { arg })[0]);
            return;
        }

        java.lang.reflect.Method result;
        java.lang.reflect.Method methods[] = getClass().getDeclaredMethods();

        java.lang.Class cls[];
        result = null;
        java.util.Vector v = new Vector();

        int nMethods = 0;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase(name)) {
                nMethods = 0;
                cls = methods[i].getParameterTypes();
                if (cls != null)
                    nMethods = cls.length;

                // Exactly one parameter is required, so a setter that also takes indices can only
                // be reached through the three-argument set.
                if (nMethods == 1 && Modifier.isPublic(methods[i].getModifiers()))
                    v.addElement(methods[i]);
            }
        }

        // no direct match: fall back to a "set" prefixed mutator
        if (v.isEmpty()) {
            String setterName = new StringBuffer().append("set").append(name).toString();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equalsIgnoreCase(setterName)) {
                    nMethods = 0;
                    cls = methods[i].getParameterTypes();
                    if (cls != null)
                        nMethods = cls.length;

                    if (nMethods == 1 && Modifier.isPublic(methods[i].getModifiers()))
                        v.addElement(methods[i]);
                }
            }
        }
        if (v.isEmpty()) {
            Err.ThrowError(438);
            return;
        }

        result = (java.lang.reflect.Method)v.elementAt(0);

        Object obj[] = new Object[1];
        obj[0] = arg;
        obj = operator.convertType(result.getParameterTypes(), obj);

        try{
            result.invoke(this, obj);
        }
        catch(InvocationTargetException e){
            throw operator.unwrapTargetException(e);
        }
        return;
    }

    /**
     * arg is added to the caller's own pVector when one is passed, not to a copy; nArgs counts the
     * indices plus the value, so one index gives 2 and matches item(int, Object) or setItem(int,
     * Object).
     */
    public void set(String name, pVector indices, Object arg) throws Exception {
        if (indices == null)
            indices = new pVector();
        indices.add(arg);
        int nArgs = indices.getCount();

        java.lang.reflect.Method methods[] = getClass().getDeclaredMethods();

        java.lang.Class parameters[];
        java.util.Vector v = new Vector();
        java.lang.reflect.Method result = null;

        int nMethods = 0;
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equalsIgnoreCase(name)) {
                nMethods = 0;
                parameters = methods[i].getParameterTypes();
                if (parameters != null)
                    nMethods = parameters.length;
                if (nMethods == nArgs && Modifier.isPublic(methods[i].getModifiers()))
                    v.addElement(methods[i]);
            }
        }

        if (v.isEmpty()) {
            String setterName = new StringBuffer().append("set").append(name).toString();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equalsIgnoreCase(setterName)) {
                    nMethods = 0;
                    parameters = methods[i].getParameterTypes();
                    if (parameters != null)
                        nMethods = parameters.length;

                    if (nMethods == nArgs && Modifier.isPublic(methods[i].getModifiers()))
                        v.addElement(methods[i]);
                }
            }
        }
        if (v.isEmpty()) {
            Err.ThrowError(438);
            return;
        }

        // Unlike invoke there is no overload scoring: the first candidate is taken.
        int i = 0;
        result = (java.lang.reflect.Method)v.elementAt(i);

        Object arr[] = operator.convertType(result.getParameterTypes(), indices.toArray());
        try{
            result.invoke(this, arr);
        }
        catch(InvocationTargetException e){
            throw operator.unwrapTargetException(e);
        }
    }
}
