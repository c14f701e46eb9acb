package fr.m2m.capture.autogen.generator.csharp;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenDescHelper;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.AutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.part.AutoGenPackagePart;
import fr.m2m.capture.autogen.generator.csharp.part.IMethodPart;
import fr.m2m.capture.autogen.generator.csharp.part.IPackagePart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Classe utilitaire permettant d'abstraire le c# du l'appel direct à l'api JNI <br/>
 *
 */
public final class AutoGenJniHelperCSharp {

   private AutoGenJniHelperCSharp(){
       //Le constructeur ne sera jamais appelé 
   }


    /**
     * Impact l'indentation du code c#
     * @param codeBuilder le code en cours de génération
     * @param level le niveau d'indentation
     * @return un StringBuilder indenté de tabulation
     */
    public static StringBuilder setLevel(StringBuilder codeBuilder, int level) {
        // A level of zero or less appends nothing. The same builder is returned so calls can be
        // chained.
        for(int i = 0; i < level; i++) {
            codeBuilder.append("\t");
        }
        return codeBuilder;
    }


    /**
     * Names written into generated C#. They must match the C# types and members they refer to.
     */
    public static class CaptureJniObj {
        public static final String CaptureJniObj_JObj = "JObj";
        public static final String CaptureJniObj_JClass = "JClass";

        public static final String CaptureJniObj_NameClass = "CaptureJniObj";
        public static final String CaptureJniObj_Namespace = "CaptureJni";
        public static final String CaptureJniObj_GetJniObj = "GetJniObj()";
    }

    /**
     * Permet de générer un DllImport valide 
     *
     */
    public interface IEntryPoint {
        String getReturnType();

        String getSignature();
    }


    /**
     * Contient tous les points d'entrés possible de l'api JNI <br/>
	*    jobject CallObjectMethod(JNIEnv*, jobject, jmethodID, ...);<br/>
	*    jobject CallObjectMethodV(JNIEnv*, jobject, jmethodID, va_list);
	*    jobject CallObjectMethodA(JNIEnv*, jobject, jmethodID, jvalue*);
	*    jboolean CallBooleanMethod(JNIEnv*, jobject, jmethodID, ...);
	*    ...
	*    void CallVoidMethod(JNIEnv*, jobject, jmethodID, ...);
 	*    void CallVoidMethodV(JNIEnv*, jobject, jmethodID,va_list);
 	*    ...
 	*    jobject CallStaticObjectMethod(JNIEnv*, jclass, jmethodID, ...);<br/>
 	*    ...
 	*    void CallStaticVoidMethod(JNIEnv*, jclass, jmethodID, ...);<br/>
	*    .
	*    Chacun des points d'entré c'est vu attribué une signature de retour
	 */
	
    public enum EntryPointCallable implements IEntryPoint {

        /**
         * Each return type has a static entry point, as it has an instance one.
         */
        CallStaticObjectMethod("IntPtr"),
        CallStaticVoidMethod("void") {
            @Override
            public boolean needReturn() {
                return false;
            }
        },
        CallStaticIntMethod("int"),
        CallStaticLongMethod("long"),
        CallStaticFloatMethod("float"),
        CallStaticDoubleMethod("double"),
        CallStaticShortMethod("short"),
        CallStaticByteMethod("byte"),
        CallStaticCharMethod("char"),
        CallStaticBooleanMethod("bool"),
        CallStaticStringMethod("string"),
        CallObjectMethod("IntPtr"),
        CallVoidMethod("void") {
            @Override
            public boolean needReturn() {
                return false;
            }
        },
        CallIntMethod("int"),
        CallLongMethod("long"),
        CallFloatMethod("float"),
        CallDoubleMethod("double"),
        CallShortMethod("short"),
        CallByteMethod("byte"),
        CallCharMethod("char"),
        CallBooleanMethod("bool"),
        /**
         * C# string is matched by "string", but its extern is declared returning IntPtr.
         */
        CallStringMethod("string");

        private final String returnType;

        EntryPointCallable(String returnType) {
            this.returnType = returnType;
        }


        //Renvoi true si l'EP et static false sinon
        public boolean isStatic() {
            return name().startsWith("CallStatic");
        }

        //Vérifie si l'on doit écrire return
        public boolean needReturn() {
            return true;
        }

        @Override
        public String getReturnType() {
            return returnType;
        }


        /**
         * Renvoi la signature valide de cette methode spécifique à Jni doit ressemble à :
         * <br/>
         * <code>[DllImport("CaptureJni.dll", EntryPoint = "CallStringMethod", CallingConvention = CallingConvention.Cdecl)]</code>
         *
         * @return la signature du point d'entrée de l'api Jni
         */
        @Override
        public String getSignature() {
            // For example, CallIntMethod gives [DllImport("CaptureJni.dll", EntryPoint =
            // "CallIntMethod", CallingConvention = CallingConvention.Cdecl)]. The entry point is
            // always the enum name, never the extern method name.
            return "[DllImport(\"CaptureJni.dll\", EntryPoint = \"" + name() + "\", CallingConvention = CallingConvention.Cdecl)]";
        }

        /**
         * Renvoi un {@link EntryPointCallable} en fonctions de la signature de sa valeur de retour c# et de si cela est une methode static ou non
         *
         * @param returnValue la valeur de retour
         * @param isStatic    si cela est une méthode static
         * @return la {@link EntryPointCallable} en fonction de la signature de sa valeur de retour et de si cela est une methode static ou non
         */
        public static EntryPointCallable getEntryPointFromReturnValue(String returnValue, boolean isStatic) {
            // Returns the first match in declaration order. The return type must match the C#
            // spelling exactly, so "bool" matches but "boolean" does not.
            for (EntryPointCallable epc : EntryPointCallable.values()) {
                if (epc.isStatic() == isStatic) {
                    if (epc.returnType.equals(returnValue)) {
                        return epc;
                    }
                }
            }
            return null;
        }


        /**
         * Genere un nom de methode de notre bibliotheque  
         *
         * @param entryPointCallable la {@link EntryPointCallable}
         * @param params             les paramètres de la méthode JNI
         * @return le nom de la méthode de la méthode bibliotheque
         */
        public static String buildNameMethod(EntryPointCallable entryPointCallable, String[] params) {
            // Gives the enum name plus one "_" and JNI signature per parameter. With no parameters
            // it is just the enum name, the same as the predefined extern of that kind.
            StringBuilder builder = new StringBuilder();

            builder.append(entryPointCallable.name());

            //Un suffixe _<signature JNI> par paramètre
            for (int i = 0; i < params.length; i++) {
                builder.append("_").append(AutoGenDescHelper.getSignatureJni(params[i]));
            }
            return builder.toString();
        }
    }

    /**
     * Writes C# calls to CaptureJniHelperOverride and, when asked, the matching extern
     * declaration.
     */
    public interface IDllCallableExtern {
        void code(StringBuilder codeBuilder, String setPtrReturn, String javaObject, String javaMethod, String... params);

        void code(StringBuilder codeBuilder, String javaObject, String javaMethod);

        void code(StringBuilder codeBuilder, String setPtrReturn, String javaObject, String javaMethod);

        void enhanceFile(StringBuilder codeBuilder, int level);
    }

    /**
     * Décrit l'appel à une méthode (ou non) du fichier CJniHelper.cs
     */
    public static class DllExternCallable implements IDllCallableExtern {


        private final EntryPointCallable entryPoint;
        private final String methodExternReturn;
        private final String methodExternName;
        private final String[] methodExternParams;
        private final boolean enhanceFile;

        /**
         * Le constructeur de la description
         *
         * @param entryPoint          le point d'entrée de base voir {@link EntryPointCallable}
         * @param methodExternReturn  le type de retour de la méthode dans le fichier CJniHelper.cs
         * @param methodExternName    le nom de la méthode dans le fichier CJniHelper.cs
         * @param methodExternParams  les paramètres de la méthode dans le fichier CJniHelper.cs
         * @param enhanceFile doit-on écrire la méthode dans le fichier CJniHelper.cs
         */
        public DllExternCallable(EntryPointCallable entryPoint, String methodExternReturn, String methodExternName, String[] methodExternParams, boolean enhanceFile) {

            this.entryPoint = entryPoint;
            this.methodExternReturn = methodExternReturn;
            this.methodExternName = methodExternName;
            this.methodExternParams = methodExternParams;
            this.enhanceFile = enhanceFile;
        }

        /**
         * Le constructeur de la description
         *
         * @param entryPoint          le point d'entrée de base voir {@link EntryPointCallable}
         * @param methodExternName    le nom de la méthode dans le fichier CJniHelper.cs
         * @param methodExternParams  les paramètres de la méthode dans le fichier CJniHelper.cs
         * @param enhanceFile doit-on écrire la méthode dans le fichier CJniHelper.cs
         */
        public DllExternCallable(EntryPointCallable entryPoint, String methodExternName, String[] methodExternParams, boolean enhanceFile) {
            // The extern return defaults to the entry point's C# type. String callers pass IntPtr
            // through the other constructor instead.
            this(entryPoint, entryPoint.returnType, methodExternName, methodExternParams, enhanceFile);
        }

        /**
         * Le constructeur de la description<br/>
         * Mais avec enhanceFile à false (doit-on écrire la méthode dans le fichier CJniHelper.cs)
         *
         * @param entryPoint          le point d'entrée de base voir {@link EntryPointCallable}
         * @param methodExternName    le nom de la méthode dans le fichier CJniHelper.cs
         * @param methodExternParams  les paramètres de la méthode dans le fichier CJniHelper.cs
         */
        public DllExternCallable(EntryPointCallable entryPoint, String methodExternName, String[] methodExternParams) {
            // enhanceFile false means enhanceFile(...) writes nothing for this extern.
            this(entryPoint, methodExternName, methodExternParams, false);
        }


        /**
         * Vérifie si cette description est valide pour la signature donnée
         *
         * @param valueReturn      La valeur de retour c#
         * @param paramsCsharp     Les params de la methode c#
         * @param isStaticMethod Equivalent à testé si l'{@link EntryPointCallable#isStatic()}
         * @return TRUE si elle vaut FALSE sinon
         */
        public boolean isValidFor(String valueReturn, String[] paramsCsharp, boolean isStaticMethod) {
            // Static and instance descriptions never match each other, whatever their types.
            if(this.entryPoint.isStatic() != isStaticMethod) {
                return false;
            }

            // This compares the entry point's C# type, not methodExternReturn, so a string method
            // matches even though its extern returns IntPtr. Parameter types must match exactly,
            // position by position.
            if (valueReturn.equals(this.entryPoint.returnType) && paramsCsharp.length == this.methodExternParams.length) {
                for (int i = 0; i < paramsCsharp.length; i++) {
                    if (!paramsCsharp[i].equals(this.methodExternParams[i])) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void code(StringBuilder codeBuilder, String javaObject, String javaMethod) {
            // For example, with two extern parameters this writes "return
            // CaptureJniHelperOverride.Name(obj,mid,jvm_arg0,jvm_arg1);". The jvm_argN names must
            // exist where the line is placed.
            if (this.entryPoint.needReturn()) {
                codeBuilder.append("return");
                codeBuilder.append(" ");
            }
            codeBuilder.append("CaptureJniHelperOverride.");
            codeBuilder.append(this.methodExternName);
            codeBuilder.append("(");
            codeBuilder.append(javaObject);
            codeBuilder.append(",");
            codeBuilder.append(javaMethod);
            for (int i = 0; i < this.methodExternParams.length; i++) {
                codeBuilder.append(",");
                codeBuilder.append("jvm_arg" + i);
            }
            codeBuilder.append(");");
        }

        @Override
        public void code(StringBuilder codeBuilder, String setPtrReturn, String javaObject, String javaMethod) {
            // Declares a local of the extern return type, which is IntPtr for string, assigned
            // from the call.
            codeBuilder.append(this.methodExternReturn);
            codeBuilder.append(" ");

            codeBuilder.append(setPtrReturn);
            codeBuilder.append(" = ");
            codeBuilder.append("CaptureJniHelperOverride.");
            codeBuilder.append(this.methodExternName);
            codeBuilder.append("(");
            codeBuilder.append(javaObject);
            codeBuilder.append(",");
            codeBuilder.append(javaMethod);
            for (int i = 0; i < this.methodExternParams.length; i++) {
                codeBuilder.append(",");
                codeBuilder.append("jvm_arg" + i);
            }
            codeBuilder.append(");");
        }

        @Override
        public void code(StringBuilder codeBuilder, String setPtrReturn, String javaObject, String javaMethod, String... params) {
            codeBuilder.append(this.methodExternReturn);
            codeBuilder.append(" ");

            codeBuilder.append(setPtrReturn);
            codeBuilder.append(" = ");
            codeBuilder.append("CaptureJniHelperOverride.");
            codeBuilder.append(this.methodExternName);
            codeBuilder.append("(");
            codeBuilder.append(javaObject);
            codeBuilder.append(",");
            codeBuilder.append(javaMethod);
            for (int i = 0; i < params.length; i++) {
                codeBuilder.append(",");
                codeBuilder.append(params[i]);
            }
            codeBuilder.append(");");
        }


        /**
         * Dois-je enrichir le fichier CJniHelper
         *
         * @return TRUE si je dois l'enrichir false sinon
         */
        public boolean isEnhanceFile() {
            return this.enhanceFile;
        }

        @Override
        public void enhanceFile(StringBuilder codeBuilder, int level) {
            if (!this.enhanceFile) {
                return;
            }

            // Every extern of one kind binds to the same native export, since the signature uses
            // the enum name. CallObjectMethod_I and CallObjectMethod_L differ only in their C#
            // parameters.
            setLevel(codeBuilder, level).append(this.entryPoint.getSignature()).append("\n");

            setLevel(codeBuilder, level).append("public static extern");
            codeBuilder.append(" ");
            codeBuilder.append(this.methodExternReturn);
            codeBuilder.append(" ");
            codeBuilder.append(this.methodExternName);
            // Every extern starts with two IntPtr parameters, followed by arg0, arg1 and so on for
            // the extra types.
            codeBuilder.append("(IntPtr javaObject, IntPtr javaMethod");
            for (int i = 0; i < this.methodExternParams.length; i++) {
                codeBuilder.append(",");
                codeBuilder.append(this.methodExternParams[i]);
                codeBuilder.append(" ");
                codeBuilder.append("arg").append(i);
            }
            codeBuilder.append(");");
            codeBuilder.append("\n").append("\n");
        }
    }

    /**
     * A single shared registry of callables. It grows with each new signature requested through
     * buildCallableFor.
     */
    public static class CaptureJniHelper {

        private static CaptureJniHelper instance;
        public static final String PTR = "IntPtr";

        /**
         * Created lazily on first call. Every generator then shares the same list.
         */
        public static synchronized CaptureJniHelper getInstance() {
            if (instance == null) {
                instance = new CaptureJniHelper();
            }
            return instance;
        }


        private final List<DllExternCallable> dllExternCallables;

        private CaptureJniHelper() {
            this.dllExternCallables = new ArrayList<>();

            // The predefined callables have enhanceFile false, so the generated helper file
            // declares none of them.
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticObjectMethod, "CallStaticObjectMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticObjectMethod, "CallStaticObjectMethod_L", new String[]{"IntPtr"}));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStaticVoidMethod, "CallStaticVoidMethod", new String[0]));

            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod_I", new String[]{"int"}));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallObjectMethod, "CallObjectMethod_L", new String[]{"IntPtr"}));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallVoidMethod, "CallVoidMethod", new String[0]));

            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallIntMethod, "CallIntMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallLongMethod, "CallLongMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallFloatMethod, "CallFloatMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallDoubleMethod, "CallDoubleMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallShortMethod, "CallShortMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallByteMethod, "CallByteMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallCharMethod, "CallCharMethod", new String[0]));
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallBooleanMethod, "CallBooleanMethod", new String[0]));
            // The string extern is registered with an IntPtr return, matching the buildCallableFor
            // path.
            this.dllExternCallables.add(new DllExternCallable(EntryPointCallable.CallStringMethod, PTR, "CallStringMethod", new String[0], false));
        }


        /**
         * Dans le fichier CJniHelper on déclare un ensemble de méthodes
         * avec le keyword DllImport
         * <br/>
         * Cet ensemble de méthode n'est pas exhaustif
         * <br/>
         * <br/>
         * Cette methode regarde dans CJniHelper si une fonction est validée selon les paramètres,
         * sinon elle en autogénère une nouvelle
         *
         * @param isStatic Équivalent à testé si l'{@link EntryPointCallable#isStatic()}
         * @param returnType la valeur de retour de la méthode
         * @param params les paramètres c# de la méthode
         * @return l'objet autogénéré permettant d'appeler la méthode externe déclaré dans le DllImport
         */
        
        public DllExternCallable buildCallableFor(boolean isStatic, String returnType, String... params) {
            // Matches are searched first, so each distinct signature is created once and later
            // found in the list.
            DllExternCallable descDllExtern = null;

            //recherche la description valide
            for (DllExternCallable dde : this.dllExternCallables) {
                if (dde.isValidFor(returnType, params, isStatic)) {
                    return dde;
                }
            }

            //Sinon
            EntryPointCallable entryPointCallable = EntryPointCallable.getEntryPointFromReturnValue(returnType, isStatic);

            //on autogenere un DllExternCallable
            if (entryPointCallable.getReturnType().equals("string")) {
                // A string return gets an IntPtr extern, as at registration above.
                descDllExtern = new DllExternCallable(entryPointCallable, PTR, EntryPointCallable.buildNameMethod(entryPointCallable, params), params, true);
            } else {
                descDllExtern = new DllExternCallable(entryPointCallable, EntryPointCallable.buildNameMethod(entryPointCallable, params), params, true);
            }
            // Added with enhanceFile true, so the next generateClass writes its extern
            // declaration.
            this.dllExternCallables.add(descDllExtern);
            return descDllExtern;
        }

        /**
         * Only externs built before this call are written, so it must run after all other
         * generation. classInfo is changed to extend CaptureJni.CaptureJniHelper.
         */
        public StringBuilder generateClass(AutoGenClassInfo classInfo) {
            AutoGenConsignGenerator consignGenerator = new AutoGenConsignGenerator();
            consignGenerator.generateApiClass = true;

            //La classe générée étend CaptureJni.CaptureJniHelper
            AutoGenClassInfo classExtended = new AutoGenClassInfo();
            classExtended.name = "CaptureJniHelper";
            classExtended.namePackage = "CaptureJni";
            classInfo.classExtended = classExtended;

            IPackagePart packagePart = new AutoGenPackagePart();
            packagePart.addPackage("System.Runtime.InteropServices");

            // Adding methods is ignored here. The body comes only from the registered callables.
            IMethodPart methodPart = new IMethodPart() {
                @Override
                public void generatePart(StringBuilder stringBuilder) {
                    //On fait en sorte que CJniHelper soit ordonnée alphabétiquement
                    dllExternCallables.sort(new Comparator<DllExternCallable>() {
                        @Override
                        public int compare(DllExternCallable o1, DllExternCallable o2) {
                            return o1.methodExternName.compareTo(o2.methodExternName);
                        }
                    });

                    for (DllExternCallable callable : dllExternCallables) {
                        // Level 2 places the declarations inside the namespace and the class.
                        callable.enhanceFile(stringBuilder, 2);
                    }
                }

                @Override
                public void addMethod(StringBuilder builder) {

                }

                @Override
                public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
                }
            };

            AutoGenClassCSharp classAutoGen = new AutoGenClassCSharp(packagePart,methodPart,consignGenerator);
            return classAutoGen.generateClass(classInfo);
        }


        /**
         * For example, ("mid","cls","run","()V") gives: IntPtr mid =
         * CaptureJniHelperOverride.GetMethodID(cls, "run","()V"); The name and signature go inside
         * quotes unescaped, so they must contain no double quote or backslash.
         */
        public static String getMethodID(String setPtrReturn, String ptrClass, String nameMethod, String signature) {
            return PTR + " " + setPtrReturn + " = CaptureJniHelperOverride.GetMethodID(" + ptrClass + ", \"" + nameMethod + "\",\"" + signature + "\");";
        }

        public static String getStaticMethodID(String setPtrReturn, String ptrClass, String nameMethod, String signature) {
            return PTR + " " + setPtrReturn + " = CaptureJniHelperOverride.GetStaticMethodID(" + ptrClass + ", \"" + nameMethod + "\",\"" + signature + "\");";
        }


        public static String findClass(String setPtrReturn, String nameClass) {
            // The class name goes into a C# string literal unescaped.
            return PTR + " " + setPtrReturn + " = CaptureJniHelperOverride.FindClass(\"" + nameClass + "\");";
        }

        /**
         * Converts the native pointer using the ANSI string marshaller.
         */
        public static String ptrToStringAnsi(String setPtrReturn, String str) {
            return "string " + setPtrReturn + " = Marshal.PtrToStringAnsi(" + str + ");";
        }

        public static String ptrToStringAnsi(String str) {
            return "Marshal.PtrToStringAnsi(" + str + ")";
        }

        public static String newStringUTF(String str) {
            return "CaptureJniHelper.NewStringUTF(" + str + ")";
        }

        public static String newInteger(String val) {
            return "CaptureJniHelperOverride.NewInteger(" + val + ")";
        }

        public static String newFloat(String val) {
            return "CaptureJniHelperOverride.NewFloat(" + val + ")";
        }

        public static String newDouble(String val) {
            return "CaptureJniHelperOverride.NewDouble(" + val + ")";
        }

        public static String newLong(String val) {
            return "CaptureJniHelperOverride.NewLong(" + val + ")";
        }

        public static String newShort(String val) {
            return "CaptureJniHelperOverride.NewShort(" + val + ")";
        }

        public static String newByte(String val) {
            return "CaptureJniHelperOverride.NewByte(" + val + ")";
        }

        public static String newBoolean(String val) {
            return "CaptureJniHelperOverride.NewBoolean(" + val + ")";
        }


        public static String GetObjectArrayElement(String setPtrReturn, String array, String index) {
            return PTR + " " + setPtrReturn + " = CaptureJniHelperOverride.GetObjectArrayElement(" + array + ", " + index + ");";
        }
    }


}
