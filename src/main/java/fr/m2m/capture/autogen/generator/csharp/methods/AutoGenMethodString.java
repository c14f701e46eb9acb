/*
 * Emits the C# body of a wrapped Java method that returns a string: the argument conversions, the
 * method lookup, the call into jObject, a null check, the conversion into the C# variable value,
 * the release of the Java reference and the return. The emitted order matters, because value is
 * built from jObject before DeleteLocalRef runs on it.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodString extends AAutoGenMethod{
  /**
   * Passed to codeMethodID to emit the lookup of the wrapped Java method and obtain the call
   * target.
   */
  private final AutoGenClassInfo classInfo;

  
  

  public AutoGenMethodString(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
    super(methodInfo);
    this.classInfo = classInfo;
  }

  @Override
  public void code(StringBuilder codeBuilder,
        int level)
  {
    for (int i = 0; i < methodInfo.classParameters.length; i++) {
      AutoGenClassInfo ci = methodInfo.classParameters[i];
      AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
      argumentAutoGen.code(codeBuilder, i, level);
      codeBuilder.append("\n");
    }

    String target = codeMethodID(codeBuilder, level, classInfo);
        
    AutoGenJniHelperCSharp.DllExternCallable dllExternCallable =
        AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic,
            "string", valueArguments(methodInfo.classParameters));
    dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder, level), "jObject", target,
        "jMethod");
    codeBuilder.append("\n");

    // A null result returns null before the conversion and before DeleteLocalRef, so neither is
    // emitted to run on a null handle.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("if(jObject == IntPtr.Zero){return null;}");
    codeBuilder.append("\n");

    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append(
        AutoGenJniHelperCSharp.CaptureJniHelper.ptrToStringAnsi("value", "jObject"));
    codeBuilder.append("\n");

    // The reference is released after value has been built from it and before the return, so each
    // call leaves no local reference behind.
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
    codeBuilder.append("\n");
    AutoGenJniHelperCSharp.setLevel(codeBuilder, level).append("return value;");
    codeBuilder.append("\n");

    
  }
  

}
