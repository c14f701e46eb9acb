/*
 * Builds C# interface method declarations from method descriptors and keeps them in order until
 * the whole part is written; each declaration is a signature ending in a semicolon, with no body.
 * For each accepted method, parameter and return types are mapped through the C# catalog, falling
 * back to the Java simple name. Every namespace used is reported to the shared package part, so
 * that part can emit the matching using lines. generatePart then appends all declarations in
 * insertion order, followed by one blank line.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the interface method declarations of a generated class
 */
public class AutoGenInterfaceMethodPart implements IMethodPart {

	/**
	 * Declarations in the order they were added; both addMethod overloads append here and nothing
	 * removes entries.
	 */
	private final List<StringBuilder> builders = new ArrayList<StringBuilder>();

	private final IPackagePart packagePart;

	private final IAutoGenConsignGenerator generatorConsign;

	public AutoGenInterfaceMethodPart(IPackagePart packagePart, IAutoGenConsignGenerator generatorConsign) {
		this.packagePart = packagePart;
		this.generatorConsign = generatorConsign;
	}

	/**
	 * Generation of part
	 */
	@Override
	public void generatePart(StringBuilder stringBuilder) {
		for (StringBuilder sb : builders) {
			stringBuilder.append(sb);
		}
		stringBuilder.append("\n");
	}

	@Override
	public void addMethod(StringBuilder builder) {
		builders.add(builder);
	}

	/**
	 * For a given method we add its declaration to generate
	 * 
	 * @param classInfo
	 *            class information
	 * @param methodInfo
	 *            method information
	 */
	@Override
	public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
		// A method rejected by the consign produces no declaration and registers no namespace.
		if (!generatorConsign.isValid(classInfo, methodInfo)) {
			return;
		}
		StringBuilder sourceBuilder = new StringBuilder();
		// Params
		String param = "";
		if (methodInfo.countParameters > 0) {
			// Parameters are named by position, arg0 to argN-1, and joined by commas without
			// spaces; e.g. two parameters of types A and B give "A arg0,B arg1".
			for (int j = 0; j < methodInfo.countParameters; j++) {
				AutoGenClassInfo pi = methodInfo.classParameters[j];
				ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(pi.namePackage, pi.name);
				if (ct != null) {
					param += ct.nameClassCshap;
					param += " ";
					param += "arg" + j;
					if (j != methodInfo.countParameters - 1) {
						param += ",";
					}
					packagePart.addPackage(ct.namePackageCSharp);
				} else {
					param += pi.name;
					param += " ";
					param += "arg" + j;
					if (j != methodInfo.countParameters - 1) {
						param += ",";
					}
					packagePart.addPackage(pi.namePackage);
				}

			}
		}
		sourceBuilder.append("\t\t");
		
		// Return
		ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage,
				methodInfo.classReturn.name);
		if (ct != null) {
			// A generic transformer is closed with the method's generic return arguments, each
			// mapped in turn, and System.Collections.Generic is imported; e.g. arguments K and V
			// give Name<K,V>.
			if (ct.typeGeneric) {
				packagePart.addPackage("System.Collections.Generic");
				sourceBuilder.append(ct.nameClassCshap).append("<");
				for (int i = 0; i < methodInfo.classReturnGeneric.length; i++) {
					ClassTransformer ctGeneric = AutoGenCatalogCSharp.getInstance().findClassTransformer(
							methodInfo.classReturnGeneric[i].namePackage, methodInfo.classReturnGeneric[i].name);
					String paramGen = "";
					if (ctGeneric != null) {
						paramGen = ctGeneric.nameClassCshap;
						packagePart.addPackage(ctGeneric.namePackageCSharp);
					} else {
						paramGen = methodInfo.classReturnGeneric[i].name;
						packagePart.addPackage(methodInfo.classReturnGeneric[i].namePackage);
					}
					if (i == 0) {
						sourceBuilder.append(paramGen);
					} else {
						sourceBuilder.append(",").append(paramGen);
					}
				}
				sourceBuilder.append(">");
				packagePart.addPackage(ct.namePackageCSharp);
			} else {
				sourceBuilder.append(ct.nameClassCshap);
				packagePart.addPackage(ct.namePackageCSharp);
			}
		} else {
			sourceBuilder.append(methodInfo.classReturn.name);
			packagePart.addPackage(methodInfo.classReturn.namePackage);
		}
		// An array return is declared with [], as AutoGenMethodPart implements it
		if (methodInfo.classReturn.isArray) {
			sourceBuilder.append("[]");
		}
		if (methodInfo.classReturn.isEnum || methodInfo.classReturn.name.equals("Date")) {
			// Enum and Date returns are declared nullable
			sourceBuilder.append("? ");
		} else {
			sourceBuilder.append(" ");
		}
		String nameStr;
		// The declared name prefers nameDest over nameJava and upper-cases its first character, so
		// getValue becomes GetValue.
		if (methodInfo.nameDest != null) {
			nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
		} else {
			nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);
		}
		// Example of a final line for an enum return Foo with one parameter of type A: two tabs,
		// then "Foo? GetValue(A arg0);", followed by a blank line.
		sourceBuilder.append(nameStr).append("(" + param + ");\n\n");
		builders.add(sourceBuilder);
	}

}
