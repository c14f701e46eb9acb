/*
 * Emits the body of a C# method that calls a Java method returning a primitive array and gives
 * back a copy as a C# float[] or byte[]. The steps run in a fixed order: argument locals, method
 * lookup, the call into jObject, a null check, the length, then getting the elements, copying them
 * with Marshal.Copy, releasing them and deleting the local reference. Every emitted line starts at
 * the given indent level.
 */
package fr.m2m.capture.autogen.generator.csharp.methods;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;
import fr.m2m.capture.autogen.generator.csharp.args.AAutoGenArgument;

public class AutoGenMethodArrayPrimitive extends AAutoGenMethod {
    /**
     * Declaring class of the wrapped method, used by codeMethodID to find the class for a static
     * call.
     */
    private final AutoGenClassInfo classInfo;

    public AutoGenMethodArrayPrimitive(AutoGenClassInfo classInfo , AutoGenMethodInfo methodInfo) {
        super(methodInfo);
        this.classInfo = classInfo;
    }

    @Override
    public void code(StringBuilder codeBuilder, int level) {

        // Argument i becomes local jvm_arg<i>, one per line, and all of them are emitted before
        // the method lookup and the call.
        for (int i = 0; i < methodInfo.classParameters.length; i++) {
            AutoGenClassInfo ci = methodInfo.classParameters[i];
            AAutoGenArgument argumentAutoGen = buildArgumentAutoGen(ci);
            argumentAutoGen.code(codeBuilder,i,level);
            codeBuilder.append("\n");
        }

        String target = codeMethodID(codeBuilder, level, classInfo);

        // Call method
        AutoGenJniHelperCSharp.DllExternCallable dllExternCallable = AutoGenJniHelperCSharp.CaptureJniHelper.getInstance().buildCallableFor(methodInfo.isStatic, "IntPtr", valueArguments(methodInfo.classParameters)) ;
        dllExternCallable.code(AutoGenJniHelperCSharp.setLevel(codeBuilder,level),"jObject", target, "jMethod");
        codeBuilder.append("\n");

        //Return null when the Java array is null
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("if(jObject == IntPtr.Zero){return null;}");
        codeBuilder.append("\n");

        //Take array and transform to array c#
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage,methodInfo.classReturn.name);

        // countElements serves both as the C# array size and as the Marshal.Copy count, so every
        // element is copied.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("int countElements = CaptureJniHelper.GetArrayLength(jObject);");
        codeBuilder.append("\n");
        // Only float and byte element types are generated. Any other element type, mapped by the
        // catalog or not, throws UnsupportedOperationException during generation.
        if (ct != null) {
            if (ct.nameClassCshap.equals("float")) {
                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr array = CaptureJniHelper.GetFloatArrayElements(jObject);");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("float[] tabs = new float[countElements];");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("Marshal.Copy(array, tabs, 0, countElements);");
                codeBuilder.append("\n");

                // Release comes after the copy, when tabs already holds the data, and
                // DeleteLocalRef comes last because the release still takes jObject.
                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.ReleaseFloatArrayElements(jObject, array);");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
                codeBuilder.append("\n");
            }
            else if (ct.nameClassCshap.equals("byte")){
                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr array = CaptureJniHelper.GetByteArrayElements(jObject);");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("byte[] tabs = new byte[countElements];");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("Marshal.Copy(array, tabs, 0, countElements);");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.ReleaseByteArrayElements(jObject, array);");
                codeBuilder.append("\n");

                AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("CaptureJniHelperOverride.DeleteLocalRef(jObject);");
                codeBuilder.append("\n");
            }
            else {
                throw new UnsupportedOperationException();
            }
        }
        else {
            throw new UnsupportedOperationException();
        }
        // Reached only after the float or byte branch, each of which declares tabs.
        AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("return tabs;");
        codeBuilder.append("\n");
    }
}
