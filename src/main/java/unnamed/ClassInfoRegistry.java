/*
 * Caches reflection descriptions of classes in a binary tree of ClassInfo nodes keyed by class
 * name and rooted in the static field root. describeClass and describeClassName each fetch or
 * create a node through findOrInsert. Unless the node is already resolved, they fill it either
 * from a companion class named after the class plus "BeanInfo" or from the public methods and
 * fields the class itself declares, then describe the superclass to link parent. Resolved nodes
 * are reused on later calls, java.lang.Object is not described, and constructing an instance
 * empties the shared tree.
 */
package unnamed;

import java.beans.BeanInfo;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class for reflection support.
 *
 */
public class ClassInfoRegistry
{
  /**
   * Shared by every caller; null means the tree is empty. A node with a greater name hangs off
   * sibling and one with a smaller name off child.
   */
  public static ClassInfo root = null;

  /**
   * Default constructor; clears the class info tree.
   */
  public ClassInfoRegistry()
  {
     // Because root is static, this discards the cached descriptions of every user, not just of
     // this instance.
     root = null;
  }

  /** finds a class, inserting it into the tree if not already present */
  private static ClassInfo findOrInsert(String name)
  {
    String atomizedClassName = name.trim();
    int ret = 0;

    // Null here makes both describe methods return null, which also ends the superclass chain
    // below Object.
    if (name.equals("java.lang.Object")) return null;

    if (root == null)
    {
      root = new ClassInfo(atomizedClassName);
      return root;
    }

    ClassInfo lastcu = null;
    ClassInfo node = root;

    while (node != null)
    {
      // Ordering is String.compareTo, so with root "b", the name "c" goes down sibling and "a"
      // goes down child.
      ret = atomizedClassName.compareTo(node.name);

      lastcu = node;

      if (ret > 0) node = node.sibling;
      else if (ret < 0) node = node.child;
      else return node;
    }

    // insert
    if (ret > 0)
    {
      // ret still holds the comparison with lastcu, the node where the walk fell off, so the new
      // node takes the empty link on that side.
      lastcu.sibling = new ClassInfo(name);
      return lastcu.sibling;
    }
    else
    {
      lastcu.child = new ClassInfo(name);
      return lastcu.child;
    }
  }

  /** finds a class; returns null if not present */
  public ClassInfo find(String name)
  {
    ClassInfo node = root;

    if (root == null)
    {
      return null;
    }

    while (node != null)
    {
      // Same walk as findOrInsert, but nothing is inserted and the name is compared without
      // trimming.
      int ret = name.compareTo(node.name);

      if (ret > 0) node = node.sibling;
      else if (ret < 0) node = node.child;
      else return node;
    }

    return null;
  }

  /** maps a class by reflection*/
  public static ClassInfo describeClass(Class clazz)
  {
    Class classInfo = clazz;
    String className = clazz.getName();
    ClassInfo cu = findOrInsert(className);

    if (cu == null) return null;

    if (cu != null && cu.resolved) return cu;

    BeanInfo info = null;
    boolean hasBeanInfo= false;
    try
    {
      // Any exception from this lookup leaves hasBeanInfo false and classInfo pointing at clazz
      // itself; on success classInfo becomes the BeanInfo class.
      classInfo = Class.forName(className+"BeanInfo");
      hasBeanInfo= true;
    }
    catch (Exception e)
    {
    }

    // if a BeanInfo cannot be found, try doing it by reflection
    try
    {
      cu.useBeanInfo= hasBeanInfo;
      if (!hasBeanInfo)
      {
        // Only public members declared by this class are kept; inherited ones are reached through
        // parent.
        Method[] declaredMethods = classInfo.getDeclaredMethods();
        Field [] declaredFields = classInfo.getDeclaredFields();
        Hashtable declaredFieldsTable=new Hashtable();
        Class superClass= classInfo.getSuperclass();

        Vector okMethods = new Vector();

        if (declaredMethods != null)
        for(int i = 0; i<declaredMethods.length; i++)
        {
          if (Modifier.isPublic(declaredMethods[i].getModifiers()))
            okMethods.addElement(declaredMethods[i]);
        }

        Vector okFields = new Vector();

        if (declaredFields != null)
        for(int i = 0; i<declaredFields.length; i++)
        {
          String name= declaredFields[i].getName();

          if (!declaredFieldsTable.containsKey(name) ||
              (!((String)declaredFieldsTable.get(name)).equals(declaredFields[i].getType().getName())))
          {
            if (Modifier.isPublic(declaredFields[i].getModifiers()))
              okFields.addElement(declaredFields[i]);
          }
        }

        Method [] methods = new Method[okMethods.size()];
        Field [] fields = new Field[okFields.size()];

        okMethods.copyInto(methods);
        okFields.copyInto(fields);

        cu.declaredFields = fields;
        cu.declaredMethods = methods;
        // resolved is set before the superclass is described, so this node is complete on its own
        // and later calls take it from the cache.
        cu.resolved = true;

        if (superClass!=null)
        {
          // For a direct subclass of Object this yields null, so parent stays null at the top of
          // the chain.
          cu.parent = describeClass(superClass);
        }
        return cu;
      }
      // A failure to instantiate or cast lands in the catch below and yields null, while the node
      // stays in the tree unresolved, so a later call tries again.
      info = (BeanInfo) classInfo.newInstance();
      cu.methodDescriptors = info.getMethodDescriptors();
      cu.propertyDescriptors = info.getPropertyDescriptors();
      cu.propertyIndex = info.getDefaultPropertyIndex();
      cu.resolved = true;

      return cu;
    }
    catch (Exception e)
    {
    }

    return null;
  }

  /** maps a class by reflection, with the class known by a string only */
  public static ClassInfo describeClassName(String name)
  {
    Class CLazz;
    ClassInfo cu = null;
    BeanInfo info = null;

    boolean hasBeanInfo=false;

    try
    {
      // Object and the basic type names below return null before any class loading; the second
      // test ignores case, so "STRING" is skipped too.
      if (name.equals("java.lang.Object")) return null;

      if (name.equalsIgnoreCase("String") ||
        name.equalsIgnoreCase("int") ||
        name.equalsIgnoreCase("double") ||
        name.equalsIgnoreCase("float") ||
        name.equalsIgnoreCase("long") ||
        name.equalsIgnoreCase("byte") ||
        name.equalsIgnoreCase("boolean")
        ) return null;

      CLazz = null;

      try
      {
        // try getting a BeanInfo for this class
        CLazz= Class.forName(name+"BeanInfo");
        hasBeanInfo= true;
      }
      catch (Exception e)
      {
        // try getting info directly for the class
        CLazz = Class.forName(name);
        hasBeanInfo= false;
      }

      if (CLazz!=null)
      {
        // The node is only created once some class has loaded, so unknown names leave the tree
        // unchanged.
        cu = findOrInsert(name);
        if (cu == null)
        return null;
      }
      else return null;

      if (cu != null && cu.resolved) return cu;

      cu.useBeanInfo= hasBeanInfo;
      if (!hasBeanInfo)
      {
        // no beaninfo for class defined: try obtaining info by reflection
        Method[] declaredMethods = CLazz.getDeclaredMethods();
        Field [] declaredFields = CLazz.getDeclaredFields();
        Hashtable declaredFieldsTable=new Hashtable();
        Class superClass= CLazz.getSuperclass();

        Vector okMethods = new Vector();

        if (declaredMethods != null)
        for(int i = 0; i<declaredMethods.length; i++)
        {
          if (Modifier.isPublic(declaredMethods[i].getModifiers()))
            okMethods.addElement(declaredMethods[i]);
        }

        Vector okFields = new Vector();

        if (declaredFields != null)
        for(int i = 0; i<declaredFields.length; i++)
        {
          String fname= declaredFields[i].getName();

          if (!declaredFieldsTable.containsKey(fname) ||
              (!((String)declaredFieldsTable.get(fname)).equals(declaredFields[i].getType().getName())))
          {
            if (Modifier.isPublic(declaredFields[i].getModifiers()))
              okFields.addElement(declaredFields[i]);
          }
        }

        Method [] methods = new Method[okMethods.size()];
        Field [] fields = new Field[okFields.size()];

        okMethods.copyInto(methods);
        okFields.copyInto(fields);

        cu.declaredFields = fields;
        cu.declaredMethods = methods;
        cu.resolved = true;

        if (superClass!=null)
        {
          cu.parent= describeClass(superClass);
        }

        return cu;
      }

      info = (BeanInfo) CLazz.newInstance();
      cu.methodDescriptors = info.getMethodDescriptors();
      cu.propertyDescriptors = info.getPropertyDescriptors();
      cu.propertyIndex = info.getDefaultPropertyIndex();
      cu.resolved = true;

      return cu;
    }
    catch (Exception e)
    {
      // Only dotted names are reported on standard error; a bare unknown name returns null
      // silently.
      if (name.indexOf(".")!=-1)
        System.err.println("Not found class '"+name+"'");
    }

    return null;
  }
}
