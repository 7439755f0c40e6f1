/*
 * Lets VBScript-style code act on objects: calls, property reads and property writes go straight
 * to vbclass instances, and for other Java objects they go through reflection using the ClassInfo
 * descriptor from ClassInfoRegistry. Java types are mapped to numeric VB type codes by
 * vbTypeFromJavaName, arguments are converted with convertToVbType before Method.invoke, and each
 * result is wrapped in a variant tagged with the code of the method's or field's declared type.
 * The class also provides the Is identity test, four string comparison operators, conversion of
 * Java arrays of up to four dimensions into vbarray, and default-property lookup from two parallel
 * static tables. Runtime failures are reported through Err.ThrowError with codes 424, 438 or 450,
 * and exceptions thrown inside invoked methods are unwrapped before they are rethrown.
 */
package jasp.vbs;

import jasp.util.pVector;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import unnamed.ClassInfo;
import unnamed.ClassInfoRegistry;
import unnamed.VbUtils;

/**
<p>
支持操作符的类，支持运行变体中的对象成员
</p>
**/
public class operator
{

    // 具有默认属性的类的列表
    private static String[] objlist =
    {
        /** 0 */ "jasp.buildin.IStringList",
        /** 1 */ "jasp.buildin.IReadCookie",
        /** 2 */ "jasp.buildin.IWriteCookie",
        /** 3 */ "jasp.buildin.ASPCookie",
        /** 4 */ "jasp.adodb.Connection",
        /** 5 */ "jasp.adodb.Parameter",
        /** 6 */ "jasp.adodb.Property",
        /** 7 */ "jasp.adodb.Field",
        /** 8 */ "jasp.adodb.Error",
        /** 9 */ "jasp.adodb.Recordset",
        /** 10 */ "jasp.vbs.Err",
        /** 11 */ "jasp.vbs.vbErr"
    };

    /**
     * Parallel to objlist: the entry at index i is the default property of the class named at
     * objlist[i], so both arrays must keep the same length and order. getDefaultProperty finds a
     * class's index in objlist and reads the same index here; for example "jasp.adodb.Recordset"
     * at index 9 maps to "Fields".
     */
    private static String[] defaultpro =
    {
        /** 0 */ "Value",
        /** 1 */ "Value",
        /** 2 */ "Value",
        /** 3 */ "Value",
        /** 4 */ "ConnectionString",
        /** 5 */ "Value",
        /** 6 */ "Value",
        /** 7 */ "Value",
        /** 8 */ "Description",
        /** 9 */ "Fields",
        /** 10 */ "Number",
        /** 11 */ "Number"
    };


    /**
     * Returns the exception raised inside the reflected method so callers rethrow the method's own
     * error instead of the reflection wrapper. A null target gives back ite itself. A target that
     * is not an Exception (an Error, for instance) fails the cast with ClassCastException, and a
     * new Exception carrying only the target's localized message is returned instead. Any other
     * failure falls back to ite, so the method hands back a value rather than throwing.
     */
    static Exception unwrapTargetException(InvocationTargetException ite) throws Exception
    {
        try
        {
            Throwable orig = ite.getTargetException();
            if (orig == null) return ite;
            try
            {
                // The cast is the test for whether the target is an Exception; the catch below
                // handles the case where it is not.
                return (Exception) ite.getTargetException();
            }
            catch (Exception ex)
            {
                String s = orig.getLocalizedMessage();
                return new Exception(s);
            }
        }
        catch (Exception ex)
        {
            return ite;
        }
    }

    /**
    <p>
    VBS标准函数 Is，比较两个对象是否指向同一个对象
    </p>
    **/
    public static boolean Is(Object v1, Object v2) throws Exception
    {
        // A variant argument is unwrapped with toObject only when its type is 9 or 1; any other
        // variant type raises error 424. Arguments that are not variants are compared as given.
        Object o1 = v1;
        Object o2 = v2;
        if (v1 instanceof variant)
        {
            int type = ((variant) v1).type;
            // 只接受类型 9（对象）和 1
            if (type == 9 || type == 1)
            {
                o1 = ((variant) v1).toObject();
            }
            else
            {
                // vbRunTime错误424--要求对象
                jasp.vbs.Err.ThrowError(424);
                // This return is reached only if ThrowError returns instead of throwing.
                return false;
            }
        }

        if (v2 instanceof variant)
        {
            int type = ((variant) v2).type;
            if (type == 9 || type == 1)
            {
                o2 = ((variant) v2).toObject();
            }
            else
            {
                // vbRunTime错误424--要求对象
                jasp.vbs.Err.ThrowError(424);
                return false;
            }
        }

        // Comparison is by reference, not equals: two distinct objects with equal content give
        // false, and two nulls give true.
        if (o1 == null && o2 == null) return true;
        if (o1 == o2) return true;
        return false;
    }


    /**
    <p>
    字符串大于运算符
    </p>
    **/
    public static boolean Greater(String value1, String value2)
    {
        // A null on either side makes every one of the four string operators return false, so
        // Greater and LessEQ can both be false for the same pair. compareTo is case-sensitive and
        // compares UTF-16 code units, so Less("Z", "a") is true because 'Z' is 90 and 'a' is 97.
        if (value1 == null || value2 == null) return false;

        // 按照字符串进行比较

        return value1.compareTo(value2) > 0;
    }

    /**
    <p>
    字符串小于运算符
    </p>
    **/
    public static boolean Less(String value1, String value2)
    {
        if (value1 == null || value2 == null) return false;

        // 按照字符串进行比较

        return value1.compareTo(value2) < 0;
    }

    /**
    <p>
    字符串大于等于运算符
    </p>
    **/
    public static boolean GreaterEQ(String value1, String value2)
    {
        if (value1 == null || value2 == null) return false;

        // 按照字符串进行比较

        return value1.compareTo(value2) >= 0;
    }

    /**
    <p>
    字符串小于等于运算符
    </p>
    **/
    public static boolean LessEQ(String value1, String value2)
    {
        if (value1 == null || value2 == null) return false;

        // 按照字符串进行比较

        return value1.compareTo(value2) <= 0;
    }

    /**
     * Builds the argument array for a reflective call by converting each value to its parameter's
     * type. The result has ptypes.length entries, and vs must have at least that many or indexing
     * fails. Null values stay null. Each parameter class name is turned into a VB code, then the
     * value is converted to that code: an int parameter has the name "int", which maps to 3, and 3
     * yields an Integer built from toInt.
     */
    protected static Object[] convertType(Class[] ptypes, Object[] vs) throws Exception
    {
        Object[] os = new Object[ptypes.length];

        for (int i = 0; i < ptypes.length; i++)
        {
            if (vs[i] == null)
                os[i] = null;
            else
            {
                // Primitive names such as "int" and boxed names such as "java.lang.Integer" map to
                // the same code, so both parameter forms receive the same boxed value.
                int vbt = vbTypeFromJavaName(ptypes[i].getName());
                os[i] = convertToVbType(vbt, vs[i]);
            }
        }

        return os;
    }

    /**
    <p>
    根据请求的Vb类型，将值转换为对应的Java类型。
    </p>
    <param name="reqVbType">需要的vb类型</param>
    <param name="value">需要转换的值</param>
    **/
    static Object convertToVbType(int reqVbType, Object value) throws Exception
    {
        // A value that is not a variant is wrapped in a temporary variant tagged with the code of
        // its own class, so the variant's to* conversions do every conversion below.
        Object retObject = null;
        variant tempVariant = null;

        if (value != null && value instanceof variant)
        {
            tempVariant = (variant) value;
        }
        else
        {
            // Null input returns null before any variant is built.
            if (value == null) return null;

            // 构造一个变体
            tempVariant = new variant(
                                      vbTypeFromJavaName(value.getClass().getName()), value);
        }

        switch (reqVbType)
        {
            case 2:
                // Type 2 yields a Short built from toShort.
                retObject = new Short(tempVariant.toShort());
                break;

            case 3:
                retObject = new Integer(tempVariant.toInt());
                break;

            case 4:
                retObject = new Float(tempVariant.toDouble());
                break;

            case 5:
                retObject = new Double(tempVariant.toDouble());
                break;

            // Codes 8 and 20 both produce a Java String.
            case 8:
            case 20:
                retObject = tempVariant.toString();
                break;

            case 11:
                retObject = new java.lang.Boolean(tempVariant.toBool());
                break;

            // The short is cast to byte, which keeps only the low 8 bits, so 300 becomes 44 (300
            // minus 256).
            case 17:
                retObject = new Byte((byte) tempVariant.toShort());
                break;

            case 7:
                retObject = tempVariant.toDate();
                break;

            case 6:
                retObject = tempVariant.toCurr();
                break;

            // Code 8192 hands back the variant's raw content without conversion.
            case 8192:
                retObject = tempVariant.content;
                break;

            // Code 12 passes the variant itself, so a variant parameter receives the wrapper; a
            // plain value arrives wrapped in the temporary variant built above.
            case 12:
                retObject = tempVariant;
                break;

            // Code 9 unwraps a variant with toObject, and any other value passes through
            // unchanged.
            case 9:
                if (value instanceof variant)
                    retObject = ((variant) value).toObject();
                else
                    retObject = value;
                break;

            default:
                // Any other code returns the original argument untouched, so a variant stays a
                // variant.
                retObject = value;
                break;
        }

        return retObject;
    }

    /**
    <p>
    函数调用
    </p>
    **/
    public static variant invoke(variant desObj,
                                 String name,
                                 pVector prm) throws Exception
    {
        // Calls are resolved in a fixed order: vbclass objects handle the call themselves. For a
        // Java object, methods taking exactly the number of supplied arguments are looked up under
        // name, then "get" + name, then "get_" + name, and the first non-null list wins. For
        // example, Item with one argument tries Item, getItem and get_Item. A missing ClassInfo
        // raises an Exception with no message.
        Object obj = desObj.getObj();
        if (obj == null)
        {
            // vbRunTime错误424--要求对象
            jasp.vbs.Err.ThrowError(424);
            return desObj;
        }

        if (obj instanceof vbclass)
        {
            // 使用合适的方式执行
            return ((vbclass) obj).invoke(name, prm);
        }

        // 如果是Java类的话
        // 首先获取类的简要描述信息
        ClassInfo cif = ClassInfoRegistry.describeClass(obj.getClass());
        if (cif == null) throw new Exception();

        Vector rf = null;

        // 然后执行
        int pcnt = 0;
        // With no parameter list pcnt stays 0, so only zero-argument methods match and pe stays
        // null, which Method.invoke accepts for a method with no parameters.
        if (prm != null) pcnt = prm.getCount();

        rf = cif.findMethods(name, pcnt);

        if (rf == null)
            rf = cif.findMethods("get" + name, pcnt);
        if (rf == null)
            rf = cif.findMethods("get_" + name, pcnt);

        if (rf == null)
        {
            jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作
            return new variant();
        }

        // 寻找一个合适的函数
        Method bm = (Method) rf.elementAt(
                                          VbUtils.findBestOverload(prm, rf));

        // 将pVector转换为数组，进行参数转换
        Object[] pe = null;
        if (prm != null)
        {
            // Arguments are converted to the parameter types of the chosen overload, not of the
            // other candidates.
            pe = convertType(bm.getParameterTypes(), prm.toArray());
        }

        // 调用
        try
        {
            Object rvs = bm.invoke(obj, pe);
            // The type code comes from the declared return type; a void method gives "void", which
            // maps to 9, wrapped around the null result.
            int rt = vbTypeFromJavaName(bm.getReturnType().getName());
            return new variant(rt, rvs);
        }
        catch (InvocationTargetException ite)
        {
            throw unwrapTargetException(ite);
        }
    }

    /**
    <p>
    获得属性或者无参数函数
    </p>
    **/
    public static variant get(variant desObj, String name) throws Exception
    {
        // Reads a property or a no-argument member. When ClassInfo uses bean info, a property is
        // read through its read method; otherwise a same-named method is called with no arguments;
        // otherwise error 438 is raised. Without bean info the lookup order is: field, then
        // no-argument name, then "get" + name, then "get_" + name, then error 438.
        Object obj = desObj.getObj();
        if (obj == null)
        {
            // vbRunTime错误424--要求对象
            jasp.vbs.Err.ThrowError(424);
            return desObj;
        }

        if (obj instanceof vbclass)
        {
            // 使用合适的方式执行
            return ((vbclass) obj).get(name);
        }

        // 如果是Java类的话
        // 首先获取类的简要描述信息
        ClassInfo cif = ClassInfoRegistry.describeClass(obj.getClass());
        // Unlike invoke and set, a missing ClassInfo here yields an empty variant instead of an
        // exception.
        if (cif == null) return new variant();

        // 通过属性访问方法读取
        if (cif.isUseBeanInfo())
        {
            if (cif.hasProperty(name))
            {
                Method bm = cif.getReadMethod2(name);

                // 执行Get方法
                if (bm != null)
                {
                    // 调用
                    try
                    {
                        // Passing null as the argument array is accepted for a method with no
                        // parameters.
                        Object rvs = bm.invoke(obj, null);
                        int rt = vbTypeFromJavaName(bm.getReturnType().getName());
                        return new variant(rt, rvs);
                    }
                    catch (InvocationTargetException ite)
                    {
                        throw unwrapTargetException(ite);
                    }
                }
                else
                    return null;
            }
            else if (cif.hasMethod(name))
            {
                Vector rf = cif.findMethods(name, 0);

                if (rf == null)
                {
                    jasp.vbs.Err.ThrowError(438);
                    return null;
                }

                // Every entry in the list takes zero arguments, so the first one is taken without
                // overload selection.
                Method bm = (Method) rf.elementAt(0);

                // 调用
                try
                {
                    Object rvs = bm.invoke(obj, null);
                    int rt = vbTypeFromJavaName(bm.getReturnType().getName());
                    return new variant(rt, rvs);
                }
                catch (InvocationTargetException ite)
                {
                    throw unwrapTargetException(ite);
                }
            }
            else
                jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作

            return null;
        }

        // 首先寻找成员变量
        if (cif.hasProperty(name))
        {
            // The field is read directly; f.get boxes primitive values, and the type code comes
            // from the field's declared type, not the runtime value. A long field, for example, is
            // tagged 3.
            Field f = cif.getField(name);

            // 直接返回
            Object rvs = f.get(obj);
            int rt = vbTypeFromJavaName(f.getType().getName());
            return new variant(rt, rvs);
        }

        // 如果存在参数为0的name函数，执行并返回执行结果
        if (cif.hasMethodWithArgs(name, 0))
        {
            Vector rf = cif.findMethods(name, 0);

            if (rf == null) jasp.vbs.Err.ThrowError(438);

            Method bm = (Method) rf.elementAt(0);

            // 调用
            try
            {
                Object rvs = bm.invoke(obj, null);
                int rt = vbTypeFromJavaName(bm.getReturnType().getName());
                return new variant(rt, rvs);
            }
            catch (InvocationTargetException ite)
            {
                throw unwrapTargetException(ite);
            }
        }

        // 如果遇到无参数的Get方法，返回本方法执行结果
        if (cif.hasMethodWithArgs("get" + name, 0))
        {
            // name is concatenated as given, so a request for Value looks for getValue.
            Vector rf = cif.findMethods("get" + name, 0);

            if (rf == null) jasp.vbs.Err.ThrowError(438);

            Method bm = (Method) rf.elementAt(0);

            // 调用
            try
            {
                Object rvs = bm.invoke(obj, null);
                int rt = vbTypeFromJavaName(bm.getReturnType().getName());
                return new variant(rt, rvs);
            }
            catch (InvocationTargetException ite)
            {
                throw unwrapTargetException(ite);
            }
        }

        if (cif.hasMethodWithArgs("get_" + name, 0))
        {
            Vector rf = cif.findMethods("get_" + name, 0);

            if (rf == null) jasp.vbs.Err.ThrowError(438);

            Method bm = (Method) rf.elementAt(0);

            // 调用
            try
            {
                Object rvs = bm.invoke(obj, null);
                int rt = vbTypeFromJavaName(bm.getReturnType().getName());
                return new variant(rt, rvs);
            }
            catch (InvocationTargetException ite)
            {
                throw unwrapTargetException(ite);
            }
        }

        // 再没办法，抛出异常
        jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作

        return null;
    }

    /**
    <p>
    获得带参数函数的执行结果
    </p>
    **/
    public static variant get(variant desObj,
                              String name, pVector prm) throws Exception
    {
        // Reads that take arguments share invoke's name, "get" + name, "get_" + name search and
        // its argument conversion.
        return invoke(desObj, name, prm);
    }

    /**
    <p>
    设置属性
    </p>
    **/
    public static void set(variant desObj,
                           String name,
                           Object obj) throws Exception
    {
        // Assigns obj to a member. With bean info the search is: property write method, a
        // one-argument method with the bare name, "set" + name, "set_" + name, then error 438.
        // Without bean info the search is: field, "set" + name, "set_" + name, then error 438,
        // with no bare-name method. Every method route picks an overload using obj as a
        // one-element argument list and converts obj to that overload's single parameter type.
        Object dobj = desObj.getObj();
        if (dobj == null)
        {
            // vbRunTime错误424--要求对象
            jasp.vbs.Err.ThrowError(424);
            return;
        }

        if (dobj instanceof vbclass)
        {
            ((vbclass) dobj).set(name, obj);
            return;
        }

        // 如果是Java类的话
        // 首先获取类的简要描述信息
        ClassInfo cif = ClassInfoRegistry.describeClass(dobj.getClass());
        if (cif == null) throw new Exception();

        // 通过属性访问方法设置
        if (cif.isUseBeanInfo())
        {
            if (cif.hasProperty(name))
            {
                // When the property has no write method, the assignment is skipped without an
                // error.
                Method bm = cif.getWriteMethod2(name);

                if (bm != null)
                {
                    // 调整一下参数
                    Object[] pe = new Object[1];
                    pe[0] = obj;
                    pe = convertType(bm.getParameterTypes(), pe);

                    // 调用
                    try
                    {
                        bm.invoke(dobj, pe);
                    }
                    catch (InvocationTargetException ite)
                    {
                        throw unwrapTargetException(ite);
                    }
                }
                return;
            }
            else if (cif.hasMethod(name))
            {
                // Error 450 means a method with this name exists but none of its overloads takes
                // exactly one argument.
                Vector rf = cif.findMethods(name, 1);

                if (rf == null)
                {
                    // vbRunTime错误450--参数不合适
                    jasp.vbs.Err.ThrowError(450);
                    return;
                }

                // 寻找一个合适的函数
                Method bm = (Method) rf.elementAt(
                                                  VbUtils.findBestOverload(new pVector().add(obj), rf));

                // 调整一下参数
                Object[] pe = new Object[1];
                // The single value is converted the same way as call arguments, so a variant
                // holding a number can reach an int or String setter.
                pe[0] = obj;
                pe = convertType(bm.getParameterTypes(), pe);

                // 调用
                try
                {
                    bm.invoke(dobj, pe);
                }
                catch (InvocationTargetException ite)
                {
                    throw unwrapTargetException(ite);
                }
            }
            else if (cif.hasMethod("set" + name))
            {
                Vector rf = cif.findMethods("set" + name, 1);

                if (rf == null)
                {
                    // vbRunTime错误450--参数不合适
                    jasp.vbs.Err.ThrowError(450);
                    return;
                }

                // 寻找一个合适的函数
                Method bm = (Method) rf.elementAt(
                                                  VbUtils.findBestOverload(new pVector().add(obj), rf));

                // 调整一下参数
                Object[] pe = new Object[1];
                pe[0] = obj;
                pe = convertType(bm.getParameterTypes(), pe);

                // 调用
                try
                {
                    bm.invoke(dobj, pe);
                }
                catch (InvocationTargetException ite)
                {
                    throw unwrapTargetException(ite);
                }
            }
            else if (cif.hasMethod("set_" + name))
            {
                Vector rf = cif.findMethods("set_" + name, 1);

                if (rf == null)
                {
                    // vbRunTime错误450--参数不合适
                    jasp.vbs.Err.ThrowError(450);
                    return;
                }

                // 寻找一个合适的函数
                Method bm = (Method) rf.elementAt(
                                                  VbUtils.findBestOverload(new pVector().add(obj), rf));

                // 调整一下参数
                Object[] pe = new Object[1];
                pe[0] = obj;
                pe = convertType(bm.getParameterTypes(), pe);

                // 调用
                try
                {
                    bm.invoke(dobj, pe);
                }
                catch (InvocationTargetException ite)
                {
                    throw unwrapTargetException(ite);
                }
            }
            else
            {
                jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作
                return;
            }
        }

        // 首先寻找成员变量
        else if (cif.hasProperty(name))
        {
            // The field is assigned with obj as it is, without convertType, so obj must already
            // suit the field's type; Field.set throws IllegalArgumentException otherwise, and a
            // variant is not unwrapped.
            Field f = cif.getField(name);

            f.set(dobj, obj);
        }
        // 然后寻找setName方法
        else if (cif.hasMethod("set" + name))
        {
            // Reached only when no field matched; the order field, set, set_ decides which member
            // wins when several exist.
            Vector rf = cif.findMethods("set" + name, 1);

            if (rf == null)
            {
                // vbRunTime错误450--参数不合适
                jasp.vbs.Err.ThrowError(450);
                return;
            }

            // 寻找一个合适的函数
            Method bm = (Method) rf.elementAt(
                                              VbUtils.findBestOverload(new pVector().add(obj), rf));

            // 调整一下参数
            Object[] pe = new Object[1];
            pe[0] = obj;
            pe = convertType(bm.getParameterTypes(), pe);

            // 调用
            try
            {
                bm.invoke(dobj, pe);
            }
            catch (InvocationTargetException ite)
            {
                throw unwrapTargetException(ite);
            }
        }
        // 然后寻找set_Name方法
        else if (cif.hasMethod("set_" + name))
        {
            Vector rf = cif.findMethods("set_" + name, 1);

            if (rf == null)
            {
                // vbRunTime错误450--参数不合适
                jasp.vbs.Err.ThrowError(450);
                return;
            }

            // 寻找一个合适的函数
            Method bm = (Method) rf.elementAt(
                                              VbUtils.findBestOverload(new pVector().add(obj), rf));

            // 调整一下参数
            Object[] pe = new Object[1];
            pe[0] = obj;
            pe = convertType(bm.getParameterTypes(), pe);

            // 调用
            try
            {
                bm.invoke(dobj, pe);
            }
            catch (InvocationTargetException ite)
            {
                throw unwrapTargetException(ite);
            }
        }
        else
            jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作
    }

    /**
    <p>
    设置属性，带参数的
    </p>
    **/
    public static void set(variant desObj,
                           String name,
                           pVector prm,
                           Object obj) throws Exception
    {
        // Assignment with arguments, as in Item(2) = x. A vbclass receives prm and obj separately;
        // for a Java object obj is appended to prm so the value becomes the last argument. Note
        // that this changes the caller's pVector.
        Object dobj = desObj.getObj();
        if (dobj == null)
        {
            // vbRunTime错误424--要求对象
            jasp.vbs.Err.ThrowError(424);
            return;
        }

        if (dobj instanceof vbclass)
        {
            ((vbclass) dobj).set(name, prm, obj);
            return;
        }

        // 加入参数
        prm.add(obj);

        // 如果是Java类的话
        // 首先获取类的简要描述信息
        ClassInfo cif = ClassInfoRegistry.describeClass(dobj.getClass());
        if (cif == null) throw new Exception();

        Vector rf = null;

        // 然后执行
        int pcnt = 0;
        if (prm != null) pcnt = prm.getCount();

        // Lookup counts the appended value, so Item(2) = x searches Item, setItem and set_Item for
        // two-argument overloads taking (2, x).
        rf = cif.findMethods(name, pcnt);

        if (rf == null)
            rf = cif.findMethods("set" + name, pcnt);
        if (rf == null)
            rf = cif.findMethods("set_" + name, pcnt);

        if (rf == null)
        {
            jasp.vbs.Err.ThrowError(438); // vbRunTime错误438--对象不支持该操作
            return;
        }

        // 寻找一个合适的函数
        Method bm = (Method) rf.elementAt(
                                          VbUtils.findBestOverload(prm, rf));

        // 将pVector转换为数组，进行参数转换
        Object[] pe = null;
        if (prm != null)
        {
            pe = convertType(bm.getParameterTypes(), prm.toArray());
        }

        // 调用
        try
        {
            // The return value is discarded; only an exception from the setter reaches the caller.
            bm.invoke(dobj, pe);
        }
        catch (InvocationTargetException ite)
        {
            throw unwrapTargetException(ite);
        }
    }

    /**
    <p>
    将Java风格的多维阵列转换为VBS数组
    </p>
    **/
    public static vbarray j2vbarray(Object o) throws Exception
    {
        // The dimension count is the number of leading '[' in the class name: an int[][] is "[[I",
        // giving 2 dimensions and the descriptor "I", which maps to code 3. Inner lengths are
        // taken from the first element at each level, so the array is treated as rectangular.
        // vbarray receives upper bounds of length - 1; for example, new String[3][5] becomes
        // vbarray(2, 4) with code 8.
        vbarray r = null;

        // 首先获得元素类型和维数
        int dimlen = 0;
        String caname = o.getClass().getName();
        while (caname.startsWith("["))
        {
            caname = caname.substring(1);
            dimlen++;
        }

        // Arrays with more than four dimensions are rejected before any sizing is done.
        if (dimlen > 4) throw new Exception("Can't support this array");

        // Only String, the primitive codes and the jasp.vbs types listed in vbTypeFromSignature get
        // a specific type; every other element type becomes 9.
        int atype = vbTypeFromSignature(caname);

        int len1 = 0;
        int len2 = 0;
        int len3 = 0;
        int len4 = 0;

        if (dimlen == 1)
        {
            len1 = Array.getLength(o);
            r = new vbarray(len1 - 1);
        }
        else if (dimlen == 2)
        {
            len1 = Array.getLength(o);
            // For two or more dimensions, each outer level needs at least one element, because the
            // inner lengths are read from element 0.
            len2 = Array.getLength(Array.get(o, 0));
            r = new vbarray(len1 - 1, len2 - 1);
        }
        else if (dimlen == 3)
        {
            len1 = Array.getLength(o);
            Object first = Array.get(o, 0);
            len2 = Array.getLength(first);
            len3 = Array.getLength(Array.get(first, 0));
            r = new vbarray(len1 - 1, len2 - 1, len3 - 1);
        }
        else if (dimlen == 4)
        {
            len1 = Array.getLength(o);
            Object first = Array.get(o, 0);
            len2 = Array.getLength(first);
            Object firstOfFirst = Array.get(first, 0);
            len3 = Array.getLength(firstOfFirst);
            len4 = Array.getLength(Array.get(firstOfFirst, 0));
            r = new vbarray(len1 - 1, len2 - 1, len3 - 1, len4 - 1);
        }

        // The vbarray copies the elements and applies the element type code computed above.
        r.fillFromArray(o, atype);

        return r;
    }

    /**
    <p>
    将Java风格的多维阵列转换为VBS动态阵列变体
    </p>
    **/
    public static variant j2variant(Object o) throws Exception
    {
        // Wraps the converted array in a variant so script code can treat it as a dynamic array.
        return new variant(j2vbarray(o));
    }

    /**
    <p>
    Java类型与当地类型（VB）类型的转换，从Java类型属性字段
    </p>
    **/
    static int vbTypeFromJavaName(String name)
    {
        // 去除包前缀
        if (name.startsWith("java.lang.")) name = name.substring(10);
        // Stripping these two prefixes lets primitive names, boxed java.lang names and jasp.vbs
        // types share one table. Names in other packages keep their full name and fall through to
        // 9, so "java.util.Date" gives 9 while "java.lang.Long" gives 3 because it becomes "Long".
        if (name.startsWith("jasp.vbs.")) name = name.substring(9);

        // variant, Object and vbarray are matched case-sensitively; every other name is matched
        // ignoring case.
        if (name.equals("variant"))
            return 12;
        else if (name.equalsIgnoreCase("byte"))
            return 17;
        else if (name.equalsIgnoreCase("boolean"))
            return 11;
        else if (name.equalsIgnoreCase("short"))
            return 2;
        else if (name.equalsIgnoreCase("int")
                 || name.equalsIgnoreCase("long")
                 || name.equalsIgnoreCase("integer"))
            return 3;
        else if (name.equalsIgnoreCase("float"))
            return 4;
        else if (name.equalsIgnoreCase("double"))
            return 5;
        else if (name.equalsIgnoreCase("String"))
            return 8;
        else if (name.equalsIgnoreCase("Date")
                 || name.equalsIgnoreCase("vbdate"))
            return 7;
        else if (name.equalsIgnoreCase("vbcurrency"))
            return 6;
        else if (name.equals("Object"))
            return 9;
        else if (name.equals("vbarray"))
            return 8192;

        return 9;
    }


    /**
    <p>
    根据Java数据类型字段返回VBS的数据类型
    </p>
    **/
    private static int vbTypeFromSignature(String sig)
    {
        // Takes the element descriptor left after the '[' prefixes are removed: a single letter
        // for a primitive, or "L" + class name + ";" for a class. The four jasp.vbs classes are
        // matched ignoring case, and the primitive letters are matched exactly.
        if (sig.equalsIgnoreCase("Ljasp.vbs.vbdate;"))
            return 7;
        if (sig.equalsIgnoreCase("Ljasp.vbs.variant;"))
            return 12;
        if (sig.equalsIgnoreCase("Ljasp.vbs.vbcurrency;"))
            return 6;
        if (sig.equalsIgnoreCase("Ljasp.vbs.vbarray;"))
            return 8192;

        // 转化签名
        // B：字节
        // C：UNICODE字符
        // D：双精度型
        // F：浮点型
        // I：整型
        // J：长整型
        // S：短整型
        // Z：布尔型

        // 字符串类型：java.lang.String
        if (sig.equals("Z")) return 11;
        if (sig.equals("I")) return 3;
        if (sig.equals("F")) return 4;
        if (sig.equals("D")) return 5;
        if (sig.equals("Ljava.lang.String;")) return 8;

        if (sig.equals("boolean")) return 11;
        if (sig.equals("B")) return 17;
        if (sig.equals("S")) return 2;

        return 9;
    }



    /**
    <p>
    取对象的默认属性
    </p>
    **/
    protected static String getDefaultProperty(Object obj)
    {
        // Classes whose runtime name starts with "jasp." are resolved only from the two tables, by
        // exact name, so a subclass of a listed class or an unlisted jasp. class gets null without
        // consulting ClassInfo. For example, jasp.vbs.Err gives "Number". Any other class takes
        // its default property name from its ClassInfo.
        if (obj == null) return null;

        String objname = obj.getClass().getName();

        String defaultp = null;

        // 如果属于前类，返回相应的默认属性
        if (objname.startsWith("jasp."))
        {
            for (int i = 0, cnt = objlist.length; i < cnt; i++)
            {
                if (objname.equals(objlist[i]))
                {
                    return defaultpro[i];
                }
            }

            // defaultp is still null at this point, so an unlisted jasp. class always returns null
            // here.
            if (defaultp == null) return null;
        }

        // 非系统类，从类描述信息中取默认属性名
        ClassInfo cif = ClassInfoRegistry.describeClass(obj.getClass());

        // A class with no descriptor has no default property.
        if (cif == null) return null;

        return cif.getCurrentPropertyName();
    }


}
