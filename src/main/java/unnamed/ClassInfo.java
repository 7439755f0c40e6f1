/*
 * Answers case-insensitive lookups of fields, properties and methods for one class from one of two
 * sources, chosen by useBeanInfo: bean property and method descriptors, or reflected declared
 * fields and methods. Each lookup reads only the arrays of the active source, so those arrays must
 * be filled before any lookup runs, since they start null and are dereferenced directly. The
 * parent link lets method searches continue up a chain of ClassInfo objects.
 */
package unnamed;

import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

public class ClassInfo {
  Field[] declaredFields = null;

  Method[] declaredMethods = null;
  
  /**
   * When true, lookups read propertyDescriptors and methodDescriptors; when false, they read
   * declaredFields and declaredMethods. The other pair is never consulted.
   */
  boolean useBeanInfo    = false;
  PropertyDescriptor[] propertyDescriptors = null;
  MethodDescriptor[] methodDescriptors = null;
  
  /**
   * Indexes the descriptor that getCurrentPropertyName returns, so it must stay within
   * propertyDescriptors' bounds in bean mode.
   */
  int propertyIndex = 0;
  
  String name;
  /**
   * Read by hasMethod in reflection mode and by findMethods in both modes to continue a search
   * that found nothing here.
   */
  ClassInfo parent;
  ClassInfo child;
  ClassInfo sibling;

  boolean resolved;
  
  public String getName2() {
    return name;
  }
  public boolean isUseBeanInfo() {
    return useBeanInfo;
  }
  
  public ClassInfo(String nm) {
    name = nm;
    resolved = false;
  }
 
  public String getCurrentPropertyName() {
    if (useBeanInfo) 
      return propertyDescriptors[propertyIndex].getName();
    else 
      return null;
  }
  
  /**
   * Bean mode matches either the property name or its display name; reflection mode checks only
   * declared field names and never asks the parent.
   */
  public boolean hasProperty(String nm) {
    if (useBeanInfo) {
      for(int i=0; i < propertyDescriptors.length; i++)
        if ((propertyDescriptors[i].getName()).equalsIgnoreCase(nm) ||
            (propertyDescriptors[i].getDisplayName()).equalsIgnoreCase(nm))
          return true;
      return false;    
    }
    else {
      for(int i=0; i < declaredFields.length; i++)
        if ((declaredFields[i].getName()).equalsIgnoreCase(nm))
          return true;
      return false;
    }
  }
  public Field getField(String nm) {
    
    // Fields are not tracked in bean mode, so this returns null there whatever the name.
    if (useBeanInfo)
      return null;
    else {
      for(int i=0; i < declaredFields.length; i++)
        if ((declaredFields[i].getName()).equalsIgnoreCase(nm))
          return declaredFields[i];
      return null;
    }
  }
  public boolean hasMethod(String nm) {
    if (useBeanInfo) {
      for(int i=0; i < methodDescriptors.length; i++)
        if (methodDescriptors[i].getName().equalsIgnoreCase(nm))
          return true;
      return false;

    }
    else {
      for(int i=0; i<declaredMethods.length; i++)
        if (declaredMethods[i].getName().equalsIgnoreCase(nm))
          return true;
      // Only the reflection branch climbs to the parent; bean mode answers from its own
      // descriptors alone.
      return parent != null && parent.hasMethod(nm);
    }
  }
  
  public boolean hasMethodWithArgs(String nm, int argc) {
    Vector methods = findMethods(nm,argc);
    if (methods == null || methods.size() == 0)
      return false;
    else
      return true;
  }
  
  public Method findMethod(String name) {
    if (useBeanInfo) {
      for(int i=0; i < methodDescriptors.length; i++)
        if (methodDescriptors[i].getName().equalsIgnoreCase(name))
          return methodDescriptors[i].getMethod();
      return null;
    }
    else {
      for(int i=0; i < declaredMethods.length; i++)
        if (declaredMethods[i].getName().equalsIgnoreCase(name))
          return declaredMethods[i];
      return null;
    }
  }
  /**
   * findMethods returns either null or a non-empty vector, so element 0 exists; among several
   * overloads of the same arity, the first in array order wins.
   */
  public Method findMethodWithArgs(String name, int argc) {
    Vector methods = findMethods(name,argc);
    if (methods == null)
      return null;
    return (Method) methods.elementAt(0);
  }
  /**
   * Only bean mode resolves accessors; in reflection mode both this and getWriteMethod2 return
   * null.
   */
  public Method getReadMethod2(String name) {
    if (useBeanInfo) {
      for(int i=0; i < propertyDescriptors.length; i++)
        if (propertyDescriptors[i].getName().equalsIgnoreCase(name) ||
            propertyDescriptors[i].getDisplayName().equalsIgnoreCase(name))
          return propertyDescriptors[i].getReadMethod();
      return null;
    }
    return null;
  }
  public Method getWriteMethod2(String name) {
    if (useBeanInfo) {
      for(int i=0; i < propertyDescriptors.length; i++)
        if (propertyDescriptors[i].getName().equalsIgnoreCase(name) ||
            propertyDescriptors[i].getDisplayName().equalsIgnoreCase(name))
          return propertyDescriptors[i].getWriteMethod();
      return null;
    }
    return null;
  }
    
  // Collects the methods with the given name and argument count, falling
  // back to the parent class info when none match here.
  public Vector findMethods(String name, int args) {

    Vector m = new Vector();

    if (useBeanInfo) {
      
      int cnt2 = methodDescriptors.length;
      Class[] parms;


      MethodDescriptor tmp = null;  
      int parmCount = 0;

      
      for(int mc=0; mc < cnt2; mc++) {
        tmp = methodDescriptors[mc];
        parmCount = 0;
        Method method = tmp.getMethod();
        parms = method.getParameterTypes();
        if (parms != null)
          parmCount = parms.length;
        
        // A descriptor is kept only when its name matches ignoring case and its parameter count
        // equals args.
        if (!(method.getName()).equalsIgnoreCase(name)) 
          continue;
          
        if (args == parmCount)
          m.addElement(method);
      }
    }
    else {
      int cnt3= declaredMethods.length;
      Method am = null;
      Class[] parms;
      
      for(int mi=0;mi<cnt3;mi++) {
         am = declaredMethods[mi];
         if (name.equalsIgnoreCase(am.getName()) ) {
           parms = am.getParameterTypes();
           if (parms == null && args == 0) {
             m.addElement(am);
           }
           else if (parms.length == args){
             m.addElement(am);
           }
         }
      }                          
    }

    // For example, findMethods("run", 2) with no two-argument "run" here asks the parent, which
    // may ask its own parent; null comes back once the chain ends without a match.
    if (m.size() > 0)
      return m;
    else if (m.size() == 0 && parent != null)
      return parent.findMethods(name,args);
    else
      return null;
  }
  
  
  
  public void printMethods() {
    Class[] parms = null;

    // Only reflection mode prints each method name with its parameter count; bean mode prints
    // nothing.
    if (!useBeanInfo) {

      for(int i=0;i<declaredMethods.length;i++) {
        parms = declaredMethods[i].getParameterTypes();
        if (parms == null)
           System.out.println(declaredMethods[i].getName()+"  0 ");
        else
           System.out.println(declaredMethods[i].getName()+"  "+parms.length);     
      }
      return;
    }
  }
}
