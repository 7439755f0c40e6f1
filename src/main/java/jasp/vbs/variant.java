/*
 * Implements a dynamically typed script value that holds a type code, a double in number and an
 * object reference in content. The constructors and the set overloads pick the type code from the
 * Java argument; numeric, boolean, date and currency values keep their numeric form in number,
 * while strings, objects, collections and arrays live in content. The to* methods convert by
 * switching on the type code, and add plus the six comparison methods pick a numeric, string or
 * date path from the type codes of both operands. Array and collection access goes to vbarray when
 * the type is vbArray, or by name through operator.get and operator.invoke for objects and
 * collections. The set overloads, setObject, redim and preserve change the type code in place, so
 * the same variant can move between kinds during its life.
 */
package jasp.vbs;

import jasp.util.Collection;
import jasp.util.pVector;

import java.io.Serializable;

import unnamed.VbUtils;

public class variant implements Serializable{
    /**
     * The codes from vbEmpty to vbByte and vbArray follow VBScript's VarType numbering. add
     * compares these codes numerically, so their relative order decides which operand's type wins.
     */
    public   final    static int   vbEmpty    =   0;
    public   final    static int   vbNull     =   1;
    public   final    static int   vbInteger  =   2;
    public   final    static int   vbLong     =   3;
    public   final    static int   vbSingle   =   4;
    public   final    static int   vbDouble   =   5;
    public   final    static int   vbCurrency =   6;
    public   final    static int   vbDate     =   7;
    public   final    static int   vbString   =   8;
    public   final    static int   vbObject   =   9;
    public   final    static int   Error      =   10;
    public   final    static int   vbBoolean  =   11;
    public   final    static int   vbVariant  =   12;
    public   final    static int   vbByte     =   17;
    /**
     * Marks content as a jasp.util.Collection. Most conversions first try to read it as a number
     * and fall back to its text.
     */
    public   final    static int   ASPIStringList    =   20;
    public   final    static int   DEFAULT_PARARM    =   21;
    /**
     * Used here as a standalone type code, never combined with another code. content then holds a
     * vbarray, or null after erase on a dynamic array.
     */
    public   final    static int   vbArray    =   8192;
              /**
               * Starts as vbEmpty, so a variant built by the no-argument constructor converts to
               * 0, "" or false.
               */
              protected   int            type = vbEmpty;
              /**
               * Holds the value of every numeric, boolean, date and currency type. For dates and
               * currencies it mirrors dblValue() of the object in content, so numeric comparisons
               * can read number directly.
               */
              protected  double       number = 0;
              /**
               * Holds the string, object, collection, array, date or currency object. For the
               * plain numeric types it is null or left over from an earlier value.
               */
              protected  Object       content= null;
    public  variant(){
        this.type=vbEmpty;
        this.number = 0;
        this.content = null;
    }
    /**
     * A null array gives vbNull rather than an empty array. A non-null one is stored by reference
     * here, whereas the Object constructor clones it.
     */
    public  variant(vbarray obj){
        if(obj==null)  type=vbNull;
        else {
            this.content = obj;
            this.type    = vbArray;
        }
    }
    public  variant(jasp.util.Collection obj){
        if(obj==null)  type=vbNull;
        else {
            this.type=ASPIStringList;
            this.number = 0;
            this.content = obj;
        }
    }

    /**
     * true is stored as -1 and false as 0, so adding true to 1 gives 0 and toInt of true gives -1.
     */
    public  variant(boolean value){
        this.type=vbBoolean;
        this.number =value?-1:0;
        this.content = null;
    }
    /**
     * An int maps to vbLong, not vbInteger. Only a Java short gives vbInteger (16-bit) and only a
     * byte gives vbByte.
     */
    public  variant(int value){
        this.type=vbLong;
        this.number = value;
        this.content = null;
    }
    public  variant(byte value ){
        this.type=vbByte;
        this.number = value;
        this.content = null;
    }
    public  variant(short value ){
        this.type=vbInteger;
        this.number = value;
        this.content = null;
    }
    public  variant(float value){
        this.type=vbSingle;
        this.number = value;
        this.content = null;
    }
    public  variant(String str){
        if(str==null)  type=vbNull;
        else {
            this.type=vbString;
            this.number = 0;
            this.content = str;
        }
    }
    /**
     * The currency object stays in content, and its dblValue() is copied into number so
     * comparisons and add can work on number alone.
     */
    public  variant(vbcurrency val) {
        if(val== null) type=vbNull;
        else {
            this.type=vbCurrency;
            this.number = val.dblValue();
            this.content = val;
        }
    }
    /**
     * Overload choice uses the static Java type, so a String passed as Object becomes vbObject,
     * not vbString. A variant argument is copied field by field and shares its content, even an
     * array; only a bare vbarray argument is cloned.
     */
    public  variant(Object val) {
        if(val== null){
            this.type=vbNull;
            this.content = null;
            this.number = 0;
        }
        else if(val instanceof variant){
            variant p = (variant)val;
            this.type = p.type;
            this.number = p.number;
            this.content = p.content;
        }else if(val instanceof vbarray){
            this.type = vbArray;
            this.content = ((vbarray)val).clone_();
        }
        else{
            this.type = vbObject;
            this.number = 0;
            this.content = val;
        }
    }
    public  variant(vbdate val) {
        if(val== null) type=vbNull;
        else {
            this.content = val;
            this.number  = val.dblValue();
            this.type    = vbDate;
        }
    }
    public  variant(double value){
        this.type=vbDouble;
        this.number = value;
        this.content = null;
    }
    /**
     * number is a double, so a long above 2^53 loses low bits. For example, 9007199254740993 is
     * stored as 9007199254740992.
     */
    public  variant(long value){
        this.type=vbLong;
        this.number = value;
        this.content = null;
    }
    /**
     * The early return for vbDate gives back the stored vbdate itself, not a copy, so changing the
     * result changes this variant.
     */
    public vbdate toDate() throws Exception{
        if(type==vbDate) return (vbdate)this.content;
        switch(this.type){
            default:
            case vbNull   :
            // vbNull and unlisted types such as vbSingle and vbArray all fall into this branch and
            // build a date from number. For vbNull that number is 0.
            case vbByte   : return new vbdate(this.number);
            case vbInteger:
            case vbLong   : return new vbdate(this.number);
            case vbString :
            // String and object values are parsed from their text by vb.CDate. A vbObject whose
            // content is null throws NullPointerException here.
            case vbObject : return vb.CDate(content.toString());
            case vbCurrency:
            case vbDouble : return new vbdate(this.number);
            case vbDate   :return (vbdate)this.content;
            case vbBoolean: return new vbdate(this.number);
            // A collection goes through getDblValue, which gives its numeric text or its plain
            // text when it is not numeric, before vb.CDate parses it.
            case ASPIStringList  : return vb.CDate(getDblValue());
            case vbEmpty  : return new vbdate(0);
        }
    }
    /**
     * Mirrors toDate. A vbCurrency returns the stored object itself, and every numeric type builds
     * a new vbcurrency from number.
     */
    public vbcurrency toCurr() throws Exception{
    	if(type==vbCurrency) return (vbcurrency)this.content;
        switch(this.type){
            default:
            case vbNull   :
            case vbByte   : return new vbcurrency(this.number);
            case vbInteger:
            case vbLong   : return new vbcurrency(this.number);
            case vbString :
            // getDblValue gives the text of the string or object, and Double.valueOf parses it.
            // Text that is not a number throws NumberFormatException.
            case vbObject : return new vbcurrency(Double.valueOf(getDblValue()).doubleValue());
            case vbCurrency:return (vbcurrency)this.content;
            case vbDouble : return new vbcurrency(this.number);
            case vbDate   : return new vbcurrency(((vbdate)this.content).dblValue());
            case vbBoolean: return new vbcurrency(this.number);
            // For a collection this reads number, which the Collection constructor and
            // set(Collection) do not give a value, so the result is based on the constructor's 0
            // or on whatever number held before.
            case ASPIStringList  : return new vbcurrency(this.number);
            case vbEmpty  : return new vbcurrency(0);
        }
    }

    /**
     * Boxes the value into the Java type that matches the type code. vbInteger goes through
     * vb.CInt and then a short cast, and vbLong through vb.CLng.
     */
    public Object toObject() throws Exception{
        switch(this.type){
            case vbByte   : return new Byte((byte)this.number);
            case vbInteger: return new Short((short)vb.CInt(this.number));
            case vbLong   : return new Integer(vb.CLng(this.number));
            case vbString : 
            case vbObject : 
            case ASPIStringList  : return this.content;
            case vbDate   :
            case vbCurrency: 
            // Dates and currencies lose their wrapper objects here: only their double from number
            // comes back, boxed as a Double.
            case vbDouble : return new Double(this.number);
            case vbSingle : return new Float((float)this.number);
            // Empty and vbVariant return the variant itself rather than a boxed value, so callers
            // must be ready to receive a variant.
            case vbEmpty  : return this;
            case vbBoolean: return this.number!=0?new Boolean(true):new Boolean(false);
            case vbVariant: return this;
            default       : return this.content;
        }
    }

    /**
     * Numeric types are rounded through VbUtils.roundHalfEven before the cast. Strings and objects
     * are parsed and then truncated toward zero by intValue, so "2.7" gives 2.
     */
    public int    toInt() throws Exception {
        switch(this.type){
            default       :
            case vbArray  :
            case Error    :
            case vbNull   :
            // Error, Null, vbArray, vbVariant and unlisted codes cast number directly, which
            // truncates and does no rounding.
            case vbVariant: return (int)this.number;
            case vbInteger:
            case vbLong   :
            case vbDouble :
            case vbCurrency:
            case vbDate   :
            case vbBoolean:
            case vbByte   : return (int)(VbUtils.roundHalfEven(this.number));
            case vbObject :
            // A string that is not numeric, such as "abc" or "", throws NumberFormatException, and
            // null content throws NullPointerException.
            case vbString : return Double.valueOf(this.content.toString()).intValue();
            case vbEmpty  : return 0;
            case ASPIStringList  : return (int)(VbUtils.roundHalfEven(((jasp.util.Collection)this.content).toDouble()));
        }
    }

    /**
     * Follows the same case split as toInt but narrows to short. A rounded value outside
     * -32768..32767 wraps around under Java's narrowing cast instead of raising an error.
     */
    public short  toShort() throws Exception {
        switch(this.type){
            default       :
            case vbArray  :
            case Error    :
            case vbNull   :
            case vbVariant: return (short)this.number;
            case vbLong   :
            case vbInteger:
            case vbDouble :
            case vbCurrency:
            case vbDate   :    
            case vbBoolean:
            case vbByte   : return (short)(VbUtils.roundHalfEven(this.number));
            case vbObject :
            case vbString : return (short)(VbUtils.roundHalfEven(Double.valueOf(this.content.toString()).shortValue()));
            case vbEmpty  : return 0;
            case ASPIStringList  : return (short)(VbUtils.roundHalfEven(((jasp.util.Collection)this.content).toDouble()));
        }
    }

    /**
     * Every numeric kind, plus Null, Error, arrays and the default case, returns number as is.
     * That gives 0 for Null and whatever number holds for an array.
     */
    public double toDouble() throws Exception {
        switch(this.type){
            default       :
            case vbArray  :
            case Error    :
            case vbNull   :
            case vbVariant:
            case vbInteger:
            case vbLong   :
            case vbDouble :
            case vbCurrency:
            case vbDate   :                
            case vbBoolean:
            case vbByte   : return this.number;
            case vbObject :
            case vbString : 
            		// Parsing uses Java's Double.valueOf, so "1e3" gives 1000.0 and "abc" throws
            		// NumberFormatException to the caller.
            		return Double.valueOf(this.content.toString());
            case vbEmpty  : return 0;
            case ASPIStringList  : return ((jasp.util.Collection)this.content).toDouble();
        }
    }

    /**
     * The only method here that throws nothing: every failure path ends in false.
     */
    public boolean   toBool() {
        switch(this.type){
            default       :
            case vbArray  :
            case Error    :
            case vbNull   :
            case vbVariant: return false;
            case vbLong   :
            case vbInteger:
            case vbDouble :
            case vbDate   :
            case vbCurrency:
            case vbByte   :
            case vbBoolean: 
            		return this.number!=0;
            case vbObject :
            // Only the text "true", in any letter case, is truthy. "1", "yes" and "-1" as strings
            // give false.
            case vbString : return this.content.toString().equalsIgnoreCase("true")?true:false;
            case vbEmpty  : return false;
            // A collection is true if its text is "true". Otherwise it is true if its numeric
            // value is not zero, and a collection that cannot be read as a number is false.
            case ASPIStringList  : 
            		if(this.content.toString().equalsIgnoreCase("true"))
            			return true;
            		try{
            			return ((jasp.util.Collection)this.content).toDouble()!=0;
            		}catch(Exception e){
            			return false;
            		}
        }
    }
    /**
     * The numeric and boolean setters change only type and number. content keeps whatever it held
     * before, and clone_ copies that along.
     */
    public void  set(int value)   {
        this.type   = vbLong;
        this.number = value;
    }
    public void  set(double value){
        this.type   = vbDouble;
        this.number = value;
    }
    public void  set(byte value) {
        type   = vbByte;
        number = value;
    }
    public void  set(boolean b)  {
        type   = vbBoolean;
        number =  b?-1:0;
    }
    public void  set(String str){
        if(str==null) this.setNull();
        else {
            this.type   = vbString;
            this.content= str;
        }
    }
    public void  set(vbdate dt)     {
        if(dt==null) this.setNull();
        else{
            this.type   = vbDate;
            this.content= dt;
            this.number = dt.dblValue();
        }
    }
    public void  set(vbcurrency cr)   {
        if(cr==null){
            this.setNull();
        }else{
        	this.type   = vbCurrency;
        	this.number = cr.dblValue();
        	this.content= cr;
        }
    }
    public void  set(jasp.util.Collection r){
        if(r==null) { this.setNull();return;}
        this.type     = ASPIStringList;
        this.content  = r;
    }
    /**
     * Apart from arrays, any non-null object is turned into its text and stored as vbString.
     * Setting an Integer 5 this way gives the string "5", not a number.
     */
    public void  set(Object o) throws Exception      { 
        if(o==null) this.setNull();
        else 
        if(o instanceof vbarray)
            set((vbarray)o);
        else{
            this.type    = vbString;
            this.content = o.toString();
        }
    }
    /**
     * The array is cloned, so later changes to the source do not show through. A null argument
     * throws NullPointerException from clone_.
     */
    public void  set(vbarray array) throws Exception{
        this.type   = vbArray;
        this.content= array.clone_();
    }
    /**
     * Assignment from another variant. A null source raises error 424; an object is replaced by
     * its default property when it has one; an array is deep-copied through clone_; and any other
     * value is copied field by field.
     */
    public void  set(variant val) throws Exception {
        if(val==null){
            Err.ThrowError(424);
            return;
        }
        if(val.type==vbObject){
            // operator.getDefaultProperty decides whether the object stands in for a value. If it
            // gives a property name, that property's value is assigned instead of the object.
            String pro = operator.getDefaultProperty(val.content);
            if(pro==null){
                this.type    = vbObject;
                this.content = val.content;
                this.number  = val.number;
            }else{
               variant  ret = operator.get(val,pro);
               // A property lookup that returns no variant is stored as vbNull, and number keeps
               // its old value.
               if(ret==null){
                   this.type    = vbNull;
                   this.content = null;
               }
               else{
                   this.type    = ret.type;
                   this.content = ret.content;
                   this.number  = ret.number;
               }
            }
            return;
        }
        // When the source array's content is null, only the type code is copied and this variant
        // keeps its earlier content.
        if(val.type==vbArray){
            this.type    = val.type;
            if(val.content!=null)
                this.content = ((vbarray)val.content).clone_();
        }else{
            this.type    = val.type;
            this.number  = val.number;
            this.content = val.content;
        }
    }
    /**
     * Before clearing, a vbclass instance in content has destroy() called on it, and any exception
     * from that call is ignored. number, content and type all return to the Null state.
     */
    public void  setNull(){
        if(this.content!=null && this.content instanceof vbclass)
          try{
            ((vbclass)this.content).destroy();
          }catch(Exception ee){}
        this.type    = vbNull;
        this.content = null;
        this.number  = 0;
    }
    
    /**
     * Assigns an object to element x of the array. A variant that is not an array raises error
     * 424.
     */
    public void  setObject(int x,variant val)  throws Exception{
        if(this.type==vbArray)
            ((vbarray)this.content).getItem(x).setObject(val);
        else Err.ThrowError(424);
    }
    public void  setObject(int x,Object val)  throws Exception{
        if(this.type==vbArray)
            ((vbarray)this.content).getItem(x).setObject(val);
        else Err.ThrowError(424);
    }
    /**
     * Object assignment accepts only vbObject or vbNull sources and raises error 424 for anything
     * else, such as a number or string. A null argument clears the variant directly, without the
     * vbclass destroy that setNull does.
     */
    public void  setObject(variant obj) throws Exception    {
        if(obj==null){
            this.type   = vbNull;
            this.content= null;
            return;
        }
        if(obj.type==vbObject){
           this.content = obj.content;
           this.type    = vbObject;
        }
        else if (obj.type == vbNull){
            this.setNull();
         }
        else 
        	Err.ThrowError(424);	
    }
    /**
     * Any non-null Java object is stored as vbObject, even a String or a boxed number. Null goes
     * through setNull.
     */
    public void  setObject(Object o)throws Exception      { 
        if(o==null) this.setNull();
        else {
            this.content = o;
            this.type    = vbObject;
        }
    }
    /**
     * Addition picks its result kind from the two type codes. Collections try numbers first, two
     * strings concatenate, a string with a non-string goes by the lower type code, a winning Date
     * or Currency keeps that type, and everything else becomes a double sum.
     */
    public variant add(variant object)  throws Exception{
        int type;
        // If either side is a collection and both sides parse as numbers, the result is their
        // double sum. For example, a collection with value 2 plus Long 3 gives Double 5. If
        // parsing fails, the string rules below apply.
        if(this.type==ASPIStringList||object.type==ASPIStringList)
            //两边都能转化为数字时做数字的叠加
            try{
                return new variant(this.toDouble()+object.toDouble());
            }catch(Exception e){}

        // Strings or collections on both sides always concatenate, so "1" + "2" gives "12", not 3.
        if ((this.type==ASPIStringList||this.type==vbString)&&(object.type==vbString||object.type==ASPIStringList))
            return new variant(this.toString()+object.toString());
        else if(this.type>object.type) type=this.type;
        else  type=object.type;

        // When the higher code is String or collection, the lower code decides. A numeric partner
        // forces numeric addition, so "2" + 3 (Long) gives 5.0, and "abc" + 3 throws
        // NumberFormatException.
        if(type==vbString||type==ASPIStringList){
            if(this.type>object.type) type=object.type;
            else type=this.type;

            switch(type){
                default:
                case vbArray:
                case Error:
                case vbVariant:
                                      // Empty (code 0) also lands here through default, so Empty +
                                      // "x" gives "x".
                                      return new variant(this.toString()+object.toString());
                // Null plus a string gives Null, whichever side the Null is on.
                case vbNull  :      variant va = new variant();
                                      va.setNull();
                                      return va;

                case vbBoolean:
                case vbInteger:
                case vbLong   :
                case vbSingle :
                case vbDouble :
                case vbCurrency:
                case vbDate   :
                case vbByte   : return new variant(this.toDouble()+object.toDouble());
                // Only reached when both codes are collection codes. Their numeric sum is tried
                // first, falling back to concatenating their texts.
                case ASPIStringList:
                	try{
                		return new variant(this.toDouble()+object.toDouble());
                	}catch(Exception ee){
                		return new variant(this.toString()+object.toString());
                	}
            }
        }
        // The higher code wins, so Date (7) + Long (3) gives a Date whose serial value is the sum,
        // such as date 45000 + 1 giving 45001. Boolean (11) or String beats Date and takes another
        // path.
        if(type==vbDate){
             variant va = new variant();
             va.type    = vbDate;
             va.content = new vbdate(this.toDouble()+object.toDouble());
             va.number  = ((vbdate)va.content).dblValue();
             return va;
        }
        // Currency (6) wins over Byte, Integer, Long, Single and Double, so Currency 1.5 + Long 2
        // gives Currency 3.5. Date or any higher code takes another path.
        if(type==vbCurrency){
             variant va = new variant();
             va.type    = vbCurrency;
             va.content = new vbcurrency(this.toDouble()+object.toDouble());
             va.number  = ((vbcurrency)va.content).dblValue();
             return va;
        }
        if(this.type!=vbDate&&object.type==vbDate);


        // All remaining combinations, such as Long + Double, Boolean + Long or Object + Long, give
        // a vbDouble. Object values are read by parsing their toString text.
        return  new variant(this.toDouble()+object.toDouble());
    }
    public int     getType(){
        return this.type;
    }
    /**
     * Despite its name, this returns text. Integral kinds are cast to int first, Double and Single
     * use Java's Double.toString, and dates and currencies use their own toString.
     */
    public String     getDblValue(){
        switch(this.type){
            default:               return "0";
            case vbByte   :
            case vbInteger:
            case vbLong   :       return (new Integer((int)this.number)).toString();
            case vbSingle :
            case vbDouble :       return (new Double(this.number)).toString(); 
            case vbString    : 
            case vbObject    : 
                                  return this.content.toString();
            case vbNull      : 
                                  // Null gives a Java null rather than text, and callers that
                                  // parse the result, such as toDate on a collection, then get a
                                  // null string.
                                  return null;
            case vbCurrency  : return ((vbcurrency)content).toString();
            case vbEmpty     : return "0";
            case vbDate      : return ((vbdate)content).toString();
            // A collection gives its numeric value as Double text when it has one, such as "2.0",
            // and otherwise its plain text.
            case ASPIStringList : 
                                   try{
                                       return (new Double(((jasp.util.Collection)this.content).toDouble())).toString(); 
                                   }catch(Exception e){
                                       return this.content.toString();
                                   }
            case vbBoolean   :  return (new Integer((int)this.number)).toString();          
        }
    }
    /**
     * Equality first requires a non-null argument and neither side Null, so Null = Null is false.
     * It then branches on this side's type group and compares numbers, text, or text with a
     * numeric fallback.
     */
    public boolean equals(variant object)  throws Exception{
        if (object == null) return false;
        if (this.type== vbNull || object.type== vbNull) 
        	return false;

        switch(this.type){
            default:               return false;

            // Empty equals Empty. Against text it compares with "", so Empty equals an empty
            // string, and against a number it equals only a zero value.
            case vbEmpty  : 
                switch(object.type){
                    case  vbEmpty   : return true;
                    case  vbString  : 
                    case  vbObject  : 
                    case  ASPIStringList    : return toString().equals(object.toString());
                    case  vbByte   : 
                    case  vbInteger :
                    case  vbLong    : 
                    case  vbDouble  : 
                    case  vbCurrency: 
                    case  vbDate    : 
                    case  vbBoolean : return 0.0==object.toDouble(); 
                    default:           return false;
                }
            case vbByte   : 
            case vbInteger:
            case vbLong   : 
            case vbDouble :
            case vbCurrency: 
            case vbDate    : 
            case vbBoolean :
                switch(object.type){
                    case  vbEmpty  : return 0.0==object.toDouble();
                                            
                    case  vbByte   :
                    case  vbInteger:
                    case  vbLong   :    
                    case  vbDouble :
                    case  vbCurrency: 
                    case  vbDate    : 
                    // Two numeric-kind values are compared as doubles, so Long 1 equals Boolean
                    // true only if true's -1 matches, which it does not. Long 2 equals Double 2.0.
                    case  vbBoolean :   return number==object.toDouble();
                    
                    case  vbString  : 
                    // A number against a string compares texts only, so Long 5 does not equal
                    // "5.0" because the texts are "5" and "5.0".
                    case  vbObject  : return toString().equals(object.toString());
                    // With a collection, equal text counts as equal. Otherwise both sides are read
                    // as doubles, and a failed numeric read leaves the result false.
                    case  ASPIStringList    : 
                    				boolean yy = toString().equals(object.toString());
                                    if(!yy){
                                        try {
                                            yy = (this.toDouble() == object.toDouble());
                                        }catch(Exception ee){ }
                                    }
                                    return yy;
                    // Other operand kinds, including Single and arrays, compare text and then fall
                    // back to numeric comparison.
                    default:         boolean xx = toString().equals(object.toString());
                                        if(!xx){
                                            try {
                                                xx = (this.toDouble() == object.toDouble());
                                            } catch(Exception ee){ }
                                        }
                                        return xx;
                }
                
            // String or object on the left compares content text with the other side's text
            // exactly, in the same letter case.
            case vbObject  : 
            case vbString    : return content.toString().equals(object.toString());
            // A collection on the left matches by text first and then by numeric value, so a
            // collection with value 5 equals Long 5.
            case ASPIStringList    : 
                                       boolean xx = toString().equals(object.toString());
                                        if(!xx){
                                            try {
                                                xx = (this.toDouble() == object.toDouble());
                                            } catch(Exception ee){ }
                                        }
                                        return xx;
            
        }         
    }
    /**
     * Mirrors equals with the results negated, but keeps false whenever either side is Null or the
     * left type is not covered, so unequals is not always the opposite of equals.
     */
    public boolean unequals(variant object) throws Exception {
        if (object == null) return false;
        if (this.type== vbNull || object.type== vbNull) return false;
        switch(this.type){
            default:               return false;

            case vbEmpty  : 
                switch(object.type){
                	default:         return false;
                    case  vbEmpty   : return false;
                    case  vbString  : 
                    case  vbObject  : 
                    // Empty differs from any text except "", because Empty converts to "".
                    case  ASPIStringList    : return !toString().equals(object.toString());
                    case  vbByte   : 
                    case  vbInteger:
                    case  vbLong    : 
                    case  vbDouble  : 
                    case  vbCurrency: 
                    case  vbDate   : 
                    case  vbBoolean : return 0.0!=object.toDouble(); 
                    
                }

            case vbByte   : 
            case vbInteger:
            case vbLong   : 
            case vbDouble :
            case vbCurrency: 
            case vbDate    : 
            case vbBoolean :
                switch(object.type){
                	// Unlisted right-hand kinds fall back to comparing text.
                	default:         return !toString().equals(object.toString());
                    case  vbEmpty  : return 0.0!=object.toDouble();                   
                    case  vbByte   :
                    case  vbInteger:
                    case  vbLong   :        
                    case  vbDouble :
                    case  vbCurrency: 
                    case  vbDate    : 
                    case  vbBoolean :   return number!=object.toDouble();
                    
                    case  vbString  : 
                    case  vbObject  : return !toString().equals(object.toString());                   
                    // With a collection on the right, only the texts are compared, so there is no
                    // numeric fallback here, unlike in equals.
                    case  ASPIStringList    : return !toString().equals(object.toString());
                }
            case vbObject   : 
            case vbString    : return !content.toString().equals(object.toString());
            case ASPIStringList    :return !toString().equals(object.toString());
        }         
    }
    /**
     * Ordering on numbers compares number with the other side's double. Any comparison that
     * involves text is handed to operator.Greater on both toString values. Null on either side
     * gives false.
     */
    public boolean Greater(variant object) throws  Exception {
        if (object == null) return false;
        if (this.type== vbNull || object.type== vbNull) return false;
        switch(this.type){
            default:               return false;

            case vbEmpty  : 
                switch(object.type){
                    default:         return false;
                    case  vbEmpty   : return false;

                    case  vbByte   : 
                    case  vbInteger:
                    case  vbLong   : 
                    case  vbDouble  : 
                    case  vbSingle  : 
                    case  vbCurrency: 
                    case  vbDate   : 
                    // Empty counts as 0 against numbers, so Empty > -1 is true. Against text or
                    // objects it is never greater.
                    case  vbBoolean : return 0.0>object.toDouble(); 
                    case  vbString  : 
                    case  vbObject  :
                    case  ASPIStringList    : return false;
                }

            case vbByte   :
            case vbInteger:
            case vbLong   :
            case vbDouble :
            case vbSingle :
            case vbCurrency: 
            case vbDate    : 
            case vbBoolean :
                switch(object.type){
                    // Right-hand kinds without a case, such as arrays, are compared as text.
                    default:         return operator.Greater(toString(),object.toString());
                    
                    
                    case  vbCurrency: 
                    case  vbEmpty  : 
                    case  vbByte   :
                    case  vbInteger:
                    case  vbLong   :        
                    case  vbDouble :
                    case  vbSingle :
                    
                    case  vbDate    : 
                    // Numeric kinds compare as doubles; a Date compares by its serial number and
                    // Boolean true by -1.
                    case  vbBoolean : return number>object.toDouble();
                    
                    case  vbString  : 
                    case  vbObject  :
                    case  ASPIStringList    : return operator.Greater(toString(),object.toString());
                }
            case vbObject  : 
            case vbString    :
            // Text, object and collection on the left always compare as text, even when the right
            // side is a number.
            case ASPIStringList    : return operator.Greater(toString(),object.toString());
        }         
    }
    /**
     * Same structure as Greater with the inequality reversed. Null on either side or an unhandled
     * left type gives false.
     */
    public boolean Less(variant object)     throws Exception {
        if (object == null) return false;
        if (this.type== vbNull || object.type== vbNull) return false;
        switch(this.type){
            default:               return false;

            case vbEmpty  : 
                switch(object.type){
                    case  vbEmpty   : return false;
                    default:  return false;
                    case  vbByte   : 
                    case  vbInteger:
                    case  vbLong   : 
                    case  vbDouble  : 
                    case  vbSingle  : 
                    case  vbCurrency: 
                    case  vbDate   : 
                    case  vbBoolean : return 0.0<object.toDouble(); 
                    case  vbString  : 
                    case  vbObject  :
                    
                    // Empty against text is compared as the empty string, so Empty < "a" goes to
                    // operator.Less("", "a").
                    case  ASPIStringList    : return operator.Less("" ,object.toString());
                }

            case vbByte   :
            case vbInteger:
            case vbCurrency: 
            case vbLong   :
            case vbDouble :
            case vbSingle :
            case vbDate    : 
            case vbBoolean :
                switch(object.type){
                    default:         return operator.Less(toString(),object.toString());
                    
                    
                    case  vbCurrency: 
                    case  vbEmpty  : 
                    case  vbByte   :
                    case  vbInteger:
                    case  vbLong   :        
                    case  vbDouble :
                    case  vbSingle :
                    
                    case  vbDate    : 
                    case  vbBoolean : return number<object.toDouble();
                    
                    case  vbString  : 
                    case  vbObject  :
                    case  ASPIStringList    : return operator.Less(toString(),object.toString());
                }
            
            case vbObject  : 
            case vbString    :
            // Non-numeric left operands always compare as text through operator.Less.
            case ASPIStringList    :return operator.Less(toString(),object.toString());
        }         
    }
     /**
      * Like Greater but inclusive: Empty >= Empty is true, and numbers use >= on doubles.
      */
     public boolean GreaterEQ(variant object) throws Exception {
         if (object == null) return false;
         if (this.type== vbNull || object.type== vbNull) return false;
         switch(this.type){
             default:               return false;

             case vbEmpty  : 
                 switch(object.type){
                     default:         return false;
                     case  vbEmpty   : return true;
                     case  vbByte   : 
                     case  vbInteger:
                     case  vbLong   :
                     case  vbCurrency: 
                     case  vbDouble  : 
                     case  vbSingle  : 
                     case  vbDate   : 
                     case  vbBoolean : return 0.0>=object.toDouble(); 
                     case  vbString  : 
                     case  vbObject  :
                     // Empty is greater than or equal to text only when that text is exactly "".
                     case  ASPIStringList    : return object.toString().equals("");
                 }

             case vbByte    : 
             case vbInteger : 
             case vbLong    :
             case vbDouble  :
             case vbSingle  :
             case vbCurrency: 
             case vbDate     : 
             case vbBoolean :
                 switch(object.type){
                     default:         return operator.GreaterEQ(toString(),object.toString());
                     case  vbEmpty  :
                     case  vbByte   :
                     case  vbInteger:
                     case  vbLong   :        
                     case  vbDouble :
                     case  vbSingle :
                     
                     case  vbCurrency: 
                     
                     case  vbDate    : 
                     case  vbBoolean : return number>=object.toDouble();
                     
                     case  vbString  : 
                     case  vbObject  :
                     case  ASPIStringList    : return operator.GreaterEQ(toString(),object.toString());
                 }
             case vbObject  : 
             case vbString    :
             // Uses content.toString() directly rather than this.toString(), so a null content
             // throws NullPointerException.
             case ASPIStringList    :return   operator.GreaterEQ(content.toString(),object.toString());
         }         
     }
     /**
      * Inclusive counterpart of Less. Null on either side still gives false, even Null <= Null.
      */
     public boolean LessEQ(variant object)    throws Exception {
         if (object == null) return false;
         if (this.type== vbNull || object.type== vbNull) return false;
         switch(this.type){
             default:               return false;

             case vbEmpty  : 
                 switch(object.type){
                     default :  return false;
                     case  vbEmpty   : return true;
                     case  vbByte   : 
                     case  vbInteger:
                     case  vbLong   : 
                     case  vbCurrency: 
                     case  vbDouble  : 
                     case  vbSingle  : 
                     case  vbDate    : 
                     case  vbBoolean : return 0.0<=object.toDouble();
                     case  vbString  : 
                     case  vbObject  :
                     // Empty is always less than or equal to any string, object or collection,
                     // matching Empty converting to "".
                     case  ASPIStringList    : return true;
                 }

             case vbByte   : 
             case vbInteger:
             case vbLong   :
             case vbDouble :
             case vbSingle :
             case vbCurrency: 
             case vbDate    : 
             case vbBoolean :
                 switch(object.type){
                     
                     case  vbEmpty  :
                     case  vbByte   :
                     case  vbInteger:
                     case  vbLong   :        
                     case  vbDouble :
                     case  vbSingle :
                     
                     case  vbCurrency: 
                     
                     case  vbDate    : 
                     case  vbBoolean : return number<=object.toDouble();
                     
                     case  vbString  : 
                     case  vbObject  :
                     case  ASPIStringList    : return operator.LessEQ(toString(), object.toString());
                     // Unlisted right-hand types compare as text, the same as the explicit string
                     // cases above.
                     default     : return operator.LessEQ(toString(), object.toString());
                 }
             case  ASPIStringList    : 
             case vbObject  : 
             case vbString    : return operator.LessEQ(content.toString(),object.toString());
           
         }         
     }
     /**
      * Produces the text form used by concatenation and all text comparisons. Null and Empty give
      * "", while a string, date, currency, object or collection with null content gives Java null.
      */
     public  String toString(){
        switch(this.type){
            default:               return "";

            case vbNull   : return "";
            case vbEmpty  : return "";
            case vbByte   :
            case vbInteger:
            // Byte, Integer and Long are cast to int first, so a Long beyond the int range wraps
            // around in this text.
            case vbLong   : return (new Integer((int)number)).toString();
            // Doubles use VbUtils.toPlainString and Singles use conversion.toStringValue, so their
            // text can differ from Java's default Double.toString.
            case vbDouble : return VbUtils.toPlainString(number);
            case vbSingle : return conversion.toStringValue((float)number);
            case vbCurrency: 
            case vbDate: 
            case vbObject : 
            case vbString : if(content==null)return null;
                            return content.toString();
            // Booleans print as "True" or "False" from number, with any non-zero value counting as
            // True.
            case vbBoolean: return number==0?"False":"True";
            case ASPIStringList    : 
                            if(content==null)return null;
                            return content.toString();
        }
     }
     /**
      * Gives a display name for the type. vbObject reports the Java class name of content, and
      * arrays, Error and other codes all report "Variant".
      */
     public String getTypeName(){
         switch(type){
             case vbEmpty  : return "Empty"  ;
             case vbNull   : return "Null" ;
             case vbInteger: return "Integer";
             case vbLong   : return "Long"   ;
             case vbSingle : return "Single" ;
             case vbDouble : return "Double" ;
             case vbCurrency : return "Currency" ;
             case vbDate     : return "Date" ;
             case vbString : return "String" ;
             // Throws NullPointerException when a vbObject holds null content.
             case vbObject : return content.getClass().getName() ;
             case vbBoolean: return "Boolean";
             case vbByte   : return "Byte"   ;
             case ASPIStringList: return "buildin.IStringList";
             default       : return "Variant";
         }
     }
     /**
      * Objects and collections return their content as is, Null gives null, and every other type
      * is boxed through toObject.
      */
     public Object getObj() throws Exception{
         if(type==vbObject||type==ASPIStringList) return content;
         if(type==vbNull)  return null;
         return toObject();

     }

     /**
      * Changes only the type code, keeping number and content, and returns this so a call can be
      * chained into an argument list.
      */
     public variant defParm(){
        this.type = DEFAULT_PARARM;
        return this;
    }
    /**
     * A variant argument wins over t and is copied field by field. Otherwise v must be the box
     * that matches t (Short, Integer, Float, Double, Boolean, Byte). Another box throws
     * ClassCastException, and null throws NullPointerException on unboxing. A Currency or Date
     * also copies its value into number, as the other constructors do; Error keeps number at 0.
     */
    public variant(int t,Object v){
        if(v instanceof variant){
            this.type    = ((variant)v).type;
            this.number  = ((variant)v).number;
            this.content = ((variant)v).content;
            return;
        }
        this.type = t;
        switch(t){
            case vbEmpty  :  this.content =null; break; 
            // A Null built this way keeps v as content rather than clearing it.
            case vbNull   :  this.content =v; break;
            case vbInteger:  this.number = ((Short)v).intValue();break;
            case vbLong   :  this.number = ((Integer)v).intValue();break;
            case vbSingle :  this.number = ((Float)v).floatValue(); break;
            case vbDouble :  this.number = ((Double)v).doubleValue();break;
            case vbCurrency: this.content =v; if(v!=null) this.number = ((vbcurrency)v).dblValue(); break;
            case vbDate   :  this.content =v; if(v!=null) this.number = ((vbdate)v).dblValue(); break;
            case vbString :  this.content =v; break;
            case vbObject :  this.content =v; break;
            case Error    :  break;
            case vbBoolean:  this.number = (((Boolean)v).booleanValue()?-1:0); break;
            case vbVariant:  this.content =v; break;
            case vbByte   :  this.number = (((Byte)v).byteValue())         ; break;

            case ASPIStringList    :  this.content =v; break;
            case vbArray  : if(v instanceof vbarray)
                               this.content = v;
                           if(v instanceof variant)
                               this.content = ((variant)v).content;
                           break;
        }
    }
    /**
     * A missing content raises error 9 and returns -1. Otherwise content is cast to vbarray
     * whatever the type code, so a non-array content throws ClassCastException.
     */
    public int UBound(int d ) throws Exception {
        if(content==null){
            Err.ThrowError(9);
            return -1;
        }
        return ((vbarray)content).UBound(d);
    }
    /**
     * For a non-array the content is treated as a nested variant and the index is passed on to it.
     * Content of any other class throws ClassCastException, and null content throws
     * NullPointerException.
     */
    public variant elementAt(int a) throws Exception{
        if(type==vbArray)
            return ((vbarray)content).elementAt(a);
        
        return ((variant)content).elementAt(a);
    }
    public variant elementAt(int a,int b) throws Exception{
        if(type==vbArray)
            return ((vbarray)content).elementAt(a,b);
        
        return ((variant)content).elementAt(a,b);
    }
    public variant elementAt(int a,int b,int c) throws Exception{
        if(type==vbArray)
            return ((vbarray)content).elementAt(a,b,c);
        return ((variant)content).elementAt(a,b,c);
    }
    public variant elementAt(int a,int b,int c,int d) throws Exception{
        if(type==vbArray)
            return ((vbarray)content).elementAt(a,b,c,d);

        return ((variant)content).elementAt(a,b,c,d);
    }
    /**
     * Arrays report their element count. Objects and collections are asked for their "count"
     * property through operator.get and converted with toInt. Any other type throws an Exception
     * whose message is "Object required".
     */
    public int getCount() throws Exception{
        if(type==vbArray)
            return ((vbarray)content).getCount();
        if(type==vbObject||type==ASPIStringList)
          try{
              return operator.get(this,"count").toInt();
          }catch(Exception nn){
              throw nn;
          }
        else throw new Exception("Object required");
    }
    /**
     * Text-like keys (string, collection, object) look up by name; all others are converted to an
     * int index with toInt, which rounds numeric kinds.
     */
    public variant getItem(variant variableItem) throws Exception {
        if(variableItem.type==vbString||variableItem.type==ASPIStringList||variableItem.type==vbObject)
           return getItem(variableItem.toString());
        else  return getItem(variableItem.toInt());
    }
    public variant getItem(int index) throws Exception {
        if(type==vbArray)
            return ((vbarray)content).getItem(index);
        if(type==vbObject||type==ASPIStringList)
            return operator.invoke(this,"getItem",new pVector().add(index));
        throw new Exception("Object Required");
    }
    public variant getItem(String str) throws Exception {
        // A string key on an array is parsed as a double and truncated, so "2.9" selects element 2
        // and "abc" throws NumberFormatException.
        if(type==vbArray)
           return ((vbarray)content).getItem(Double.valueOf(str).intValue());
        if(type==vbObject||type==ASPIStringList)
           return operator.invoke(this,"getItem",new pVector().add(str));
        throw new Exception("Object Required");
    }
    /**
     * Changing a non-array into an array drops the previous content, even an object, without
     * calling destroy on it.
     */
    public void redim(int bound0){
        if(type!=vbArray){
            type    = vbArray;
            content = new vbarray();
        }
        ((vbarray)content).redim(bound0);
    }
    public void redim(int bound0,int bound1,int bound2,int bound3){
        if(type!=vbArray){
            type    = vbArray;
            content = new vbarray();
        }
        ((vbarray)content).redim(bound0,bound1,bound2,bound3);
    }
    public void redim(int bound0,int bound1,int bound2){
        if(type!=vbArray){
            type    = vbArray;
            content = new vbarray();
        }
        ((vbarray)content).redim(bound0,bound1,bound2);
    }
    public void redim(int bound0,int bound1){
        if(type!=vbArray){
            type    = vbArray;
            content = new vbarray();
        }
        ((vbarray)content).redim(bound0,bound1);
    }
    /**
     * The type becomes vbArray first. Existing array content is resized through preserve, a nested
     * variant is preserved in place, and any other content is replaced by a new vbarray(bound0).
     */
    public void   preserve(int bound0 ){
        type    = vbArray;
        if(content==null)
           content = new vbarray(bound0  );
         else
           if(content instanceof vbarray)
               ((vbarray)content).preserve(bound0  );
           else if(content instanceof variant)
               ((variant)content).preserve(bound0  );
           else  content = new vbarray(bound0  );

    }
    public void   preserve(int bound0,int bound1,int bound2,int bound3){
        type    = vbArray;
        if(content==null)
           content = new vbarray(bound0,bound1,bound2,bound3);
         else
           if(content instanceof vbarray)
               ((vbarray)content).preserve(bound0,bound1,bound2,bound3);
           else if(content instanceof variant)
               ((variant)content).preserve(bound0,bound1,bound2,bound3);
           else  content = new vbarray(bound0,bound1,bound2,bound3);
    }
    public void   preserve(int bound0,int bound1,int bound2){
        type    = vbArray;
        if(content==null) content = new vbarray(bound0, bound1, bound2);
         else
           if(content instanceof vbarray)
               ((vbarray)content).preserve(bound0, bound1, bound2);
           else if(content instanceof variant)
               ((variant)content).preserve(bound0, bound1, bound2);
           else  content = new vbarray(bound0, bound1, bound2);
    }
    public void   preserve(int bound0,int bound1){
        type    = vbArray;
        if(content==null)
           content = new vbarray(bound0, bound1);
         else
           if(content instanceof vbarray)
               ((vbarray)content).preserve(bound0, bound1);
           else if(content instanceof variant)
               ((variant)content).preserve(bound0, bound1);
           else  content = new vbarray(bound0, bound1);
    }
    /**
     * Raises error 13 unless content is a vbarray. A fixed array keeps its bounds with cleared
     * elements; after a dynamic one content is null but the type stays vbArray, so UBound then
     * raises error 9 and setItem raises error 13.
     */
    public void erase()throws Exception{
         if(content==null || !(content instanceof vbarray) )
             Err.ThrowError(13);
         else{
            ((vbarray)content).erase();
            if (((vbarray)content).redimmed) content = null;
        }
    }
    /**
     * Writes go to the array element's own set method, or for an object to its setItem method by
     * name with index and value. A null content raises error 13, and any other type with content,
     * such as a collection, is ignored without error.
     */
    public void              setItem(int index, variant data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
    }
    public void              setItem(int index, vbcurrency data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(int index, vbdate data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(int index, int data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(int index, double data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(int index, String data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(int index, Object data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
    }

    /**
     * The string index is parsed and truncated for arrays ("3.7" selects 3), but is passed to an
     * object's setItem as the original string.
     */
    public void              setItem(String index, variant data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(String index, vbcurrency data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(String index, vbdate data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(String index, int data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(String index, double data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(String index, String data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(String index, Object data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(Double.valueOf(index).intValue()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
    }
    
    
    /**
     * For arrays the index variant is converted with toInt, which rounds numeric kinds, unlike the
     * truncating string overloads. Objects receive the index variant itself.
     */
    public void              setItem(variant index, variant data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(variant index, vbcurrency data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(variant index, vbdate data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(variant index, int data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(variant index, double data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }
    public void              setItem(variant index, String data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
        }

    public void              setItem(variant index, Object data) throws Exception{
        if(content==null) {
            Err.ThrowError(13);
            return;
        }
        if(type==vbArray)
           ((vbarray)content).getItem(index.toInt()).set(data);
        else if(type==vbObject) 
           operator.invoke(this,"setItem",new pVector().add(index).add(data));
    }
    /**
     * Copies type and number. Array content is deep-copied through clone_, other content is shared
     * by reference, and a collection is replaced by the variant its getValue returns.
     */
    public variant clone_(){
        variant ret =  new variant();
        ret.type    = this.type;
        ret.number  = this.number;
        if(type==vbArray)  {
            if(content!=null)
                ret.content = ((vbarray)this.content).clone_();
        }else if(type==ASPIStringList){
          try{
              // Here the result becomes whatever getValue returns, so its type need not be
              // ASPIStringList. If getValue throws, the copy keeps the collection code and shares
              // the same collection.
              ret = ((jasp.util.Collection)this.content).getValue();
          }catch(Exception e){
              ret.content = this.content;
          }
        }
        else 
        	ret.content = this.content;//不要克隆Obj
        return ret;
    }

    /**
     * Stores the given array by reference without cloning, unlike set(vbarray), so later changes
     * to result show through this variant.
     */
    public void  set_SafeArray(vbarray result) {
        this.type = vbArray;
        this.content = result;
    }


}
