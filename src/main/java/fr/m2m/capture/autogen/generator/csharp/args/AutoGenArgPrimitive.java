/*
 * Emits a C# declaration that boxes a primitive argument into a Java object handle. The catalog
 * transformer for the argument's type, when there is one, supplies the C# type name, and otherwise
 * the descriptor's own name is used. newValue then picks the matching CaptureJniHelper constructor
 * expression.
 */
package fr.m2m.capture.autogen.generator.csharp.args;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenJniHelperCSharp;

public class AutoGenArgPrimitive extends AAutoGenArgument{
    public AutoGenArgPrimitive(AutoGenClassInfo classInfo) {
        super(classInfo);
    }

    @Override
    public void code(StringBuilder codeBuilder, int indexArgument,int level) {
        // With a transformer the C# name decides the boxing call; without one, classInfo.name must
        // already be one of the seven names newValue accepts.
        AutoGenCatalogCSharp.ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(classInfo);
        if (ct != null) {
            String newValue = newValue(ct.nameClassCshap, "arg" + indexArgument);
            AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr").append(" jvm_arg").append(indexArgument).append(" = ").append(newValue).append(";");
        } else {
            String newValue = newValue(classInfo.name, "arg" + indexArgument);
            AutoGenJniHelperCSharp.setLevel(codeBuilder,level).append("IntPtr").append(" jvm_arg").append(indexArgument).append(" = ").append(newValue).append(";");
        }
    }

    /**
     * Maps a C# primitive type name to the boxing expression for arg; for example int with arg0
     * gives whatever CaptureJniHelper.newInteger("arg0") returns. Names are matched exactly, so
     * any other name reaches the throw and generation stops with a RuntimeException that has no
     * message.
     */
    private String newValue(String nameClass, String arg){
        if (nameClass.equals("int")) {
            return AutoGenJniHelperCSharp.CaptureJniHelper.newInteger(arg);
        }
        else if (nameClass.equals("double")) {
            return AutoGenJniHelperCSharp.CaptureJniHelper.newDouble(arg);
        }
        else if (nameClass.equals("float")) {
            return  AutoGenJniHelperCSharp.CaptureJniHelper.newFloat(arg);
        }
        else if (nameClass.equals("short")) {
            return AutoGenJniHelperCSharp.CaptureJniHelper.newShort(arg);
        }
        else if (nameClass.equals("bool")) {
            return AutoGenJniHelperCSharp.CaptureJniHelper.newBoolean(arg);
        }
        else if(nameClass.equals("long")) {
            return AutoGenJniHelperCSharp.CaptureJniHelper.newLong(arg);
        }
        else if (nameClass.equals("byte")){
            return AutoGenJniHelperCSharp.CaptureJniHelper.newByte(arg);
        }

        throw new RuntimeException();
    }
}
