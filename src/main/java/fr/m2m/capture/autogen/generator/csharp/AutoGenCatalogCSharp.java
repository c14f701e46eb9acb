/*
 * Holds a lazily created, shared table that maps a Java package and class name to a C# package and
 * type name, with a generic flag and an optional builder for an extra member. Generators look a
 * type up by its descriptor's package and simple name and get the first entry matching both
 * exactly, or null. Only the AutoCloseable entry carries a member builder, which writes a Dispose
 * override.
 */
package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

import java.util.ArrayList;
import java.util.List;

public final class AutoGenCatalogCSharp {

  /**
   * Created lazily rather than here, because the constructor reads the transformer fields declared
   * further down, which are still null while earlier static initializers run.
   */
  private static AutoGenCatalogCSharp instance = null;
  
  /**
   * Synchronized so concurrent first calls create one instance; every call then returns that same
   * object and the same entries.
   */
  public static synchronized AutoGenCatalogCSharp getInstance()
  {
    if (instance == null)
    {
      instance = new AutoGenCatalogCSharp();
    }
    return instance;
  }
  
  private final List<ClassTransformer> list;
  
  private AutoGenCatalogCSharp() {
    list = new ArrayList<ClassTransformer>();
    // Lookup returns the first match, but every Java package and name pair here is distinct, so
    // the order does not change results.
    list.add(ByteBufferTransformer);   
    
    list.add(ObjectTransformer);
    list.add(FileTransformer);
    list.add(StringTransformer);
    list.add(DateTransformer);
    list.add(ListTransformer);
    list.add(SetTransformer);
    list.add(CollectionTransformer);
    list.add(MapTransformer);
    list.add(AutoCloseableTransformer);
            
    list.add(PrimitiveBooleanTransformer);
    list.add(PrimitiveByteTransformer);
    list.add(PrimitiveShortTransformer);
    list.add(PrimitiveIntTransformer);
    list.add(PrimitiveLongTransformer);
    list.add(PrimitiveFloatTransformer);
    list.add(PrimitiveDoubleTransformer);
    list.add(PrimitiveCharTransformer);
    list.add(PrimitiveVoidTransformer);
  }
  
  public ClassTransformer findClassTransformer(AutoGenClassInfo classInfo) {
    return findClassTransformer(classInfo.namePackage, classInfo.name);
  }
  /**
   * Linear scan with exact, case-sensitive matches; e.g. java.util and Map yields the Dictionary
   * entry, while java.util and HashMap yields null because no entry names HashMap.
   */
  public ClassTransformer findClassTransformer(String namePackageJava,String nameClassJava) {
    for (ClassTransformer ct : list)
      if (ct.namePackageJava.equals(namePackageJava) && ct.nameClassJava.equals(nameClassJava))
        return ct;
    
    return null;
  }
  
  public interface IMethodBuild {    
    public StringBuilder buildMethod();
  }
  
  /**
   * Convert java class to C# class
   * 
   * Here is Map example case :
   * namePackageCSharp="System.Collections.Generic"
   * nameclassCSharp="Dictionary"
   */
  public static class ClassTransformer {    
    /**
     * ClassTransformer defines no equals or hashCode, so sets compare entries by identity, which
     * works because only these shared static entries are handed out.
     */
    public final String namePackageJava;
    public final String nameClassJava;
    
    public final String namePackageCSharp;
    public final String nameClassCshap;
    
    /**
     * True only for the List, Set, Collection and Map entries.
     */
    public final boolean typeGeneric;
    /**
     * Null for every entry except AutoCloseable.
     */
    public final IMethodBuild methodBuild;
    
    public ClassTransformer(String namePackageJava,String nameClassJava,String namePackageCSharp,String nameClassCshap) {
      this(namePackageJava, nameClassJava, namePackageCSharp,nameClassCshap, false,null);
    }
    public ClassTransformer(String namePackageJava,String nameClassJava,String namePackageCSharp,String nameClassCshap,boolean typeGeneric) {
      this(namePackageJava, nameClassJava, namePackageCSharp, nameClassCshap, typeGeneric,null);
    }
    public ClassTransformer(String namePackageJava,String nameClassJava,String namePackageCSharp,String nameClassCshap,boolean typeGeneric,IMethodBuild methodBuild) {
      this.namePackageJava=namePackageJava;
      this.nameClassJava=nameClassJava;
      this.namePackageCSharp=namePackageCSharp;
      this.nameClassCshap=nameClassCshap;   
      this.typeGeneric = typeGeneric;
      this.methodBuild = methodBuild;
    }
  }
  
  /***************************************************
   * (Simple Classe Java to C sharp)
   * **************************************************/
  private final static ClassTransformer ByteBufferTransformer = new ClassTransformer("java.nio", "ByteBuffer","CaptureJni","CaptureByteBuffer");
  private final static ClassTransformer ObjectTransformer = new ClassTransformer("java.lang", "Object","System","object");  
  private final static ClassTransformer FileTransformer= new ClassTransformer("java.io", "File","CaptureJni","CaptureJFile");
  
  private final static ClassTransformer StringTransformer = new ClassTransformer("java.lang", "String","System","string");
  private final static ClassTransformer DateTransformer = new ClassTransformer("java.util", "Date","System","DateTime");
  
  private final static ClassTransformer ListTransformer = new ClassTransformer("java.util", "List","CaptureJni","IROJniList",true);  
  /**
   * List and Set map to the same C# type name.
   */
  private final static ClassTransformer SetTransformer = new ClassTransformer("java.util", "Set","CaptureJni","IROJniList",true);  
  private final static ClassTransformer CollectionTransformer = new ClassTransformer("java.util", "Collection","CaptureJni","IJniIterator",true);  
  private final static ClassTransformer MapTransformer = new ClassTransformer("java.util", "Map","System.Collections.Generic","Dictionary",true);
  

  /**
   * Its builder writes a Dispose override that calls Close and then base.Dispose, starting each
   * line through setLevel at level 2 for the signature and braces and level 3 for the body.
   */
  private static final ClassTransformer AutoCloseableTransformer = new ClassTransformer("java.lang", "AutoCloseable","System","IDisposable",false,new IMethodBuild() { 
    @Override
    public StringBuilder buildMethod() {     
      // A new builder on each call, so each generated type gets its own text.
      StringBuilder builder = new StringBuilder();
     
      AutoGenJniHelperCSharp.setLevel(builder,2).append("public override void Dispose()\n");
      AutoGenJniHelperCSharp.setLevel(builder,2).append("{\n");

      AutoGenJniHelperCSharp.setLevel(builder,3).append("Close();\n");
      AutoGenJniHelperCSharp.setLevel(builder,3).append("base.Dispose();\n");
    
      AutoGenJniHelperCSharp.setLevel(builder,2).append("}\n");

      return builder;
    }
  });
  
  /***************************************************
   * (Simple Classe Java to C sharp)
   * **************************************************/
  private final static ClassTransformer PrimitiveBooleanTransformer = new ClassTransformer("java.lang", "Boolean","System","bool");
  private final static ClassTransformer PrimitiveByteTransformer = new ClassTransformer("java.lang", "Byte","System","byte"); 
  private final static ClassTransformer PrimitiveShortTransformer = new ClassTransformer("java.lang", "Short","System","short");
  /**
   * Despite the Primitive names, these entries match the boxed java.lang classes such as Integer
   * and map them to C# names such as int.
   */
  private final static ClassTransformer PrimitiveIntTransformer = new ClassTransformer("java.lang", "Integer","System","int");
  private final static ClassTransformer PrimitiveLongTransformer = new ClassTransformer("java.lang", "Long","System","long");
  private final static ClassTransformer PrimitiveFloatTransformer = new ClassTransformer("java.lang", "Float","System","float");
  private final static ClassTransformer PrimitiveDoubleTransformer = new ClassTransformer("java.lang", "Double","System","double");  
  private final static ClassTransformer PrimitiveCharTransformer = new ClassTransformer("java.lang", "Character","System","char");
  private final static ClassTransformer PrimitiveVoidTransformer = new ClassTransformer("java.lang", "Void","System","void");
}
