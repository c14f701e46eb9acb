/*
 * Emits the C# body of a wrapped Java method whose result is a collection of boxed primitives, and
 * copies every element into a C# list up front. code() writes the argument conversions, calls the
 * Java method into jObject, reads size() and toArray() from it, resolves the unboxing method of
 * the element class and loops over the array to unbox each element into list. The local references
 * are then released, and the list is returned wrapped in ROJniList. The catalog's class
 * transformer for the generic argument supplies the C# element type.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodSetPrimitive extends AAutoGenMethod {
  /**
   * Passed to codeMethodID to emit the lookup of the wrapped Java method and obtain the call
   * target.
   */
  private final AutoGenClassInfo classInfo;



  public AutoGenMethodSetPrimitive(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
    super(methodInfo);
    this.classInfo = classInfo;
  }

  @Override
  public void code(StringBuilder codeBuilder, int level) {
    for (int i = 0; i < methodInfo.classParameters.length; i++) {
      AutoGenClassInfo ci = methodInfo.classParameters[i];
      AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
      argumentAutoGen.code(codeBuilder, i, level);
      codeBuilder.append("\n");
    }
    // The first generic argument of the return type is the element class; an empty generic array
    // throws ArrayIndexOutOfBoundsException.
    AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];
    String target = codeMethodID(codeBuilder, level, classInfo);

    AutoGenJniHelperCSharp.DllExternCallable dllExternCallable =
        AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,
            "IntPtr", valueArguments(methodInfo.classParameters));
    dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target,
        "jMethod");
    codeBuilder.append("\n");

    // A null Java collection returns null before any class lookup or array reference is created,
    // so nothing needs releasing on that path.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
    codeBuilder.append("\n");

    // The catalog must know the element class. Its C# name serves both as the list type and, by
    // its Java name, as the prefix of the Java unboxing method.
    AutoGenCatalogCSharp.ClassTransformer ct =
        AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfoGeneric.namePackage,
            classInfoGeneric.name);
    String typePrimitive = ct.nameClassCshap;

    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
        .append("List<").append(typePrimitive).append("> list = new List<").append(typePrimitive).append(">();");
    codeBuilder.append("\n");

    // Dots become slashes for JNI: java.util/ArrayList is emitted as java/util/ArrayList.
    String newClass = this.methodInfo.classReturn.namePackage + "/" + this.methodInfo.classReturn.name;
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
        AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClass", newClass.replace(".", "/")));
    codeBuilder.append("\n");

    // call size method.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod2", "jClass", "size",
          "()I"));
    codeBuilder.append("\n");

    AutoGenJniHelperCSharp.DllExternCallable dllExternCallable2 =
        AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,
            "int", new String[0]);
    // size() fills the C# int size, which bounds the copy loop below.
    dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject",
        "jMethod2");
    codeBuilder.append("\n");

    // call toArray method.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod3", "jClass", "toArray",
          "()[Ljava/lang/Object;"));
    codeBuilder.append("\n");

    AutoGenJniHelperCSharp.DllExternCallable dllExternCallable3 =
        AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,
            "IntPtr", new String[0]);
    // toArray() with signature ()[Ljava/lang/Object; puts an Object array in tabJava, so each
    // element is a boxed value that still has to be unboxed.
    dllExternCallable3.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "tabJava", "jObject",
        "jMethod3");
    codeBuilder.append("\n");

    // resolve the <primitive>Value method of the boxed class.
    String newClassPrimitive = classInfoGeneric.namePackage + "/" + classInfoGeneric.name;
    // The boxed element class is looked up as jClassPrimitive so that its unboxing method can be
    // resolved once, outside the loop.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append(AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassPrimitive", newClassPrimitive.replace(".", "/")));
    codeBuilder.append("\n");
    // For a C# name "int" this resolves "intValue" with "()" followed by the result of
    // getSignatureJni("int"). The C# name "bool" resolves "booleanValue", its Java name.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append(AutoGenJniHelperCSharp.CaptureJniHelper.getMethodID("jMethod4", "jClassPrimitive", AutoGenDescHelper.getNameJava(typePrimitive) + "Value",
          "()" + AutoGenDescHelper.getSignatureJni(typePrimitive)));
    codeBuilder.append("\n");

    // iterate on list to transform IntPtr to dotnet object.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("for (int i = 0; i< size; i++)");
    codeBuilder.append("\n");
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("{");
    codeBuilder.append("\n");
      // get object from array.
      AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append(AutoGenJniHelperCSharp.CaptureJniHelper.GetObjectArrayElement("value", "tabJava", "i"));
      codeBuilder.append("\n");
      // call <primitive>Value method.
      AutoGenJniHelperCSharp.DllExternCallable dllExternCallable4 =
          AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(false,
              typePrimitive, new String[0]);
      // Each element is unboxed by calling jMethod4 on it, so with typePrimitive int the call
      // returns an int into val. The element's local reference is then deleted inside the loop, so
      // a large collection does not pile up one JNI local reference per element.
      dllExternCallable4.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1), "val", "value",
          "jMethod4");
      codeBuilder.append("\n");
      // delete local ref.
      AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("CaptureJniHelperOverride.DeleteLocalRef(value);");
      codeBuilder.append("\n");
      // Add into the list.
      AutoGenJniHelperCSharp.setLevel(codeBuilder, level + 1).append("list.Add(val);");
      codeBuilder.append("\n");
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("}");
    codeBuilder.append("\n");

    // jObject and tabJava are released only after the loop because every iteration reads tabJava.
    // The returned ROJniList holds only the unboxed C# values, so no Java reference is kept past
    // the return.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
      codeBuilder.append("\n");
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
      .append("CaptureJniHelperOverride.DeleteLocalRef(tabJava);");
      codeBuilder.append("\n");
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new ROJniList<"+ typePrimitive +">(list);");
    codeBuilder.append("\n");
  }
}
