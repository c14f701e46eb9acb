/*
 * Emits the C# body of a wrapped Java method whose result is a collection of objects, and returns
 * a lazy iterator instead of copying the elements. code() writes the argument conversions, calls
 * the Java method into jObject, reads the collection's size through JNI, resolves the element
 * class and returns a new InnerClass<Name> built from those handles. Each call also hands a
 * matching InnerClass definition, produced by generateInnerClass, to the method part, so the
 * nested class is written alongside the method.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;

public class AutoGenMethodSetInterface extends AAutoGenMethod {
  /**
   * Passed to codeMethodID, which emits the lookup of the wrapped Java method and returns the
   * target used in the call.
   */
  private final AutoGenClassInfo classInfo;

  /**
   * Receives the nested iterator class built by code(), which is written outside the method body
   * that goes into codeBuilder.
   */
  private final IMethodPart methodPart;

  public AutoGenMethodSetInterface(
      AutoGenClassInfo classInfo,
      AutoGenMethodInfo methodInfo,
      final IMethodPart methodPart) {
    super(methodInfo);
    this.classInfo = classInfo;
    this.methodPart = methodPart;
  }

  @Override
  public void code(StringBuilder codeBuilder, int level) {
    for (int i = 0; i < methodInfo.classParameters.length; i++) {
      AutoGenClassInfo ci = methodInfo.classParameters[i];
      AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
      argumentAutoGen.code(codeBuilder, i, level);
      codeBuilder.append("\n");
    }
    // Only the first generic argument of the return type is used as the element type, so the
    // return type must declare at least one; an empty array throws ArrayIndexOutOfBoundsException.
    AutoGenClassInfo classInfoGeneric = this.methodInfo.classReturnGeneric[0];
    String target = codeMethodID(codeBuilder, level, classInfo);

    AutoGenJniHelperCSharp.DllExternCallable dllExternCallable =
        AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,
            "IntPtr", valueArguments(methodInfo.classParameters));
    // The emitted call stores the Java result in the C# variable jObject, which the null check,
    // the size call and the returned iterator all read.
    dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target,
        "jMethod");
    codeBuilder.append("\n");

    // A null Java collection becomes a null C# result before any further JNI lookup is emitted.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
    codeBuilder.append("\n");

    AutoGenJniHelperCSharp.setLevel(codeBuilder, level)
        .append("List<").append(classInfoGeneric.name).append("> list = new List<").append(classInfoGeneric.name).append(">();");
    codeBuilder.append("\n");

    // JNI expects slashes, so the dots are replaced after joining: package java.util and name
    // ArrayList give java.util/ArrayList, emitted as java/util/ArrayList.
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
    dllExternCallable2.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "size", "jObject",
        "jMethod2");
    codeBuilder.append("\n");


    // The element class handle jClassGeneric is passed to the iterator constructor and is the
    // first argument of its Build override.
    String newClassGeneric = classInfoGeneric.namePackage + "/" + classInfoGeneric.name;
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
      AutoGenJniHelperCSharp.CaptureJniHelper.findClass("jClassGeneric", newClassGeneric.replace(".", "/")));
    codeBuilder.append("\n");


    String nameStr;
    // The inner class takes the destination name if set, else the Java name, with the first letter
    // upper-cased: getItems gives InnerClassGetItems. An empty name throws
    // StringIndexOutOfBoundsException.
    if(this.methodInfo.nameDest != null){
      nameStr = this.methodInfo.nameDest.substring(0, 1).toUpperCase() + this.methodInfo.nameDest.substring(1);
    }else{
      nameStr = this.methodInfo.nameJava.substring(0, 1).toUpperCase() + this.methodInfo.nameJava.substring(1);
    }
    // build iterator class => new InnerClass<Name>(...);
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return new InnerClass").append(nameStr).append("(size, jClassGeneric, jClass, jObject);");
    codeBuilder.append("\n");

    // The class is indented at level - 1, one step shallower than the body lines. Build creates
    // each element by dropping the first character of the element type name, so IFoo gives new
    // Foo(...).
    this.methodPart.addMethod(generateInnerClass(level - 1, nameStr,
        classInfoGeneric.name,
        classInfoGeneric.name.substring(1)));
  }

  /**
   * Returns a standalone builder holding a private class InnerClass<nameMethod> deriving from
   * ACaptureJniIterator<typeGeneric>. Its constructor only forwards its four handles to the base,
   * and its Build override wraps each Java element as new newInstance(jClassGeneric, objJava).
   */
  private StringBuilder generateInnerClass(
      int level,
      String nameMethod, String typeGeneric,
      String newInstance) {
    StringBuilder builder = new StringBuilder();
    AutoGenJniHelperCSharp.setLevel(builder, level).append("private class InnerClass");
    builder.append(nameMethod).append(" : ACaptureJniIterator<").append(typeGeneric).append(">").append("\n");
    AutoGenJniHelperCSharp.setLevel(builder, level).append("{\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("public InnerClass");
    builder.append(nameMethod).append("(int size, IntPtr jClassGeneric, IntPtr jClass, IntPtr jObject) : base(size, jClassGeneric, jClass, jObject)\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n\n");


    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("protected override " + typeGeneric+ " Build(IntPtr jClassGeneric, IntPtr objJava)\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("{\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 2).append("return new " + newInstance + "(jClassGeneric, objJava);\n");
    AutoGenJniHelperCSharp.setLevel(builder, level + 1).append("}\n");

    AutoGenJniHelperCSharp.setLevel(builder, level).append("}\n\n");

    return builder;
  }

}
