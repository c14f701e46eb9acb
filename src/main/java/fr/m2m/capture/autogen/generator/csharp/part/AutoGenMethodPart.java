/*
 * Builds full C# method implementations from method descriptors and keeps them in order until the
 * whole part is written. addMethod assembles the signature: attribute, visibility, static, return
 * type, name and parameters. It then asks a body generator, chosen by return kind in
 * buildMethodAutoGen, to write the body between braces into the same builder. Types are mapped
 * through the C# catalog, falling back to the Java simple name, and every namespace used is
 * registered with the shared package part. generatePart appends the stored methods in insertion
 * order, followed by one blank line.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;
import fr.m2m.capture.autogen.generator.IAutoGenConsignGenerator;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp;
import fr.m2m.capture.autogen.generator.csharp.AutoGenCatalogCSharp.ClassTransformer;
import fr.m2m.capture.autogen.generator.csharp.methods.AAutoGenMethod;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodArrayPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodCollectionInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodDate;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodEnum;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodListString;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodMapPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodSetInterface;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodSetPrimitive;
import fr.m2m.capture.autogen.generator.csharp.methods.AutoGenMethodString;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the method implementations of a generated class
 */
public class AutoGenMethodPart implements IMethodPart {

	/**
	 * Method texts in insertion order; the raw-builder overload lets other code add prebuilt
	 * methods, which are emitted alongside the generated ones.
	 */
	private final List<StringBuilder> builders = new ArrayList<StringBuilder>();

	private final IPackagePart packagePart;

	private final IAutoGenConsignGenerator generatorConsign;

	public AutoGenMethodPart(IPackagePart packagePart, IAutoGenConsignGenerator generatorConsign) {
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
	public void addMethod(StringBuilder builder){
		builders.add(builder);
	}

	/**
	 * For a given method we add its implementation to generate
	 * 
	 * @param classInfo
	 *            class information
	 * @param methodInfo
	 *            method information
	 */
	@Override
	public void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo) {
		// A rejected method adds no text and registers no namespace of its own.
		if (!generatorConsign.isValid(classInfo, methodInfo)) {
			return;
		}
		StringBuilder sourceBuilder = new StringBuilder();
		// Params
		String param = "";
		if (methodInfo.countParameters > 0) {
			for (int j = 0; j < methodInfo.countParameters; j++) {
				AutoGenClassInfo pi = methodInfo.classParameters[j];
				// Array parameters get a [] suffix and import System.Runtime.InteropServices; e.g.
				// an array of A as the first of two parameters gives "A[] arg0,".
				if (pi.isArray) {
					packagePart.addPackage("System.Runtime.InteropServices");
					ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(pi.namePackage, pi.name);
					if (ct != null) {
						param += ct.nameClassCshap;
						param += "[] ";
						param += "arg" + j;
						if (j != methodInfo.countParameters - 1) {
							param += ",";
						}
						packagePart.addPackage(ct.namePackageCSharp);
					} else {
						param += pi.name;
						param += "[] ";
						param += "arg" + j;
						if (j != methodInfo.countParameters - 1) {
							param += ",";
						}
						packagePart.addPackage(pi.namePackage);
					}
				} else {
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
		}

		// Visibility and modifiers
		if (methodInfo.isPublic) {
			sourceBuilder.append("\t\tpublic ");
		} else if (methodInfo.isPrivate) {
			sourceBuilder.append("\t\tprivate ");
		} else if (methodInfo.isProtected) {
			sourceBuilder.append("\t\tprotected ");
		}
		// When none of the three visibility flags above is set, no two-tab indent was written, so
		// static or the return type starts the line.
		if (methodInfo.isStatic) {
			sourceBuilder.append("static ");
		}
		// C# has no synchronized modifier: its attribute goes before the modifiers.
		if (methodInfo.isSynchronized) {
			// Inserting at index 0 places the attribute on its own line above the modifiers
			// already appended, because visibility and static are written first.
			sourceBuilder.insert(0, "\t\t[MethodImpl(MethodImplOptions.Synchronized)]\n");
			packagePart.addPackage("System.Runtime.CompilerServices");
		}
		// Return
		if (methodInfo.classReturn.isArray) {
			// Array returns use the element type with [] and never add generic arguments, unlike
			// the non-array branch.
			packagePart.addPackage("System.Runtime.InteropServices");
			ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage,
					methodInfo.classReturn.name);
			if (ct != null) {
				sourceBuilder.append(ct.nameClassCshap).append("[]");
				packagePart.addPackage(ct.namePackageCSharp);
			} else {
				sourceBuilder.append(methodInfo.classReturn.name).append("[]");
				packagePart.addPackage(methodInfo.classReturn.namePackage);
			}
		} else {
			ClassTransformer ct = AutoGenCatalogCSharp.getInstance().findClassTransformer(methodInfo.classReturn.namePackage,
					methodInfo.classReturn.name);
			if (ct != null) {
				// Generic transformers are closed with each mapped classReturnGeneric entry,
				// separated by commas; e.g. entries K and V give Name<K,V>.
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
		}
		if (methodInfo.classReturn.isEnum || methodInfo.classReturn.name.equals("Date")) {
			// Enum and Date returns are declared nullable
			sourceBuilder.append("? ");
		} else {
			sourceBuilder.append(" ");
		}
		// The name prefers nameDest over nameJava and capitalizes only the first character, e.g.
		// isActive becomes IsActive.
		String nameStr;
		if (methodInfo.nameDest != null) {
			nameStr = methodInfo.nameDest.substring(0, 1).toUpperCase() + methodInfo.nameDest.substring(1);
		} else {
			nameStr = methodInfo.nameJava.substring(0, 1).toUpperCase() + methodInfo.nameJava.substring(1);
		}
		sourceBuilder.append(nameStr).append("(" + param + ")\n");
		sourceBuilder.append("\t\t{\n");
		// The body generator receives this part as methodPart and appends the body straight into
		// sourceBuilder after the opening brace. An unsupported return kind throws before the
		// method is stored, so builders never holds a half-built method.
		AAutoGenMethod methodAutoGen = buildMethodAutoGen(classInfo, methodInfo, this);
		methodAutoGen.code(sourceBuilder, 3);
		sourceBuilder.append("\t\t}\n\n");
		builders.add(sourceBuilder);
	}

	/**
	 * Picks the body generator from the return type, checking array first, then primitive,
	 * interface, class and enum, so a primitive array goes to the array generator rather than the
	 * primitive one. Any combination not matched throws UnsupportedOperationException. Because the
	 * method is protected, a subclass can override the choice.
	 */
	protected AAutoGenMethod buildMethodAutoGen(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo, IMethodPart methodPart) {
		if (methodInfo.classReturn.isArray) {
			if (methodInfo.classReturn.isPrimitive) {
				return new AutoGenMethodArrayPrimitive(classInfo, methodInfo);
			}
			throw new UnsupportedOperationException();
		}
		if (methodInfo.classReturn.isPrimitive) {
			return new AutoGenMethodPrimitive(classInfo, methodInfo);

		}
		if (methodInfo.classReturn.isInterface) {
			// Collection returns need their element types in classReturnGeneric: List, Set and
			// Collection read index 0 and Map reads indices 0 and 1, so fewer entries raise an
			// index exception.
			if (methodInfo.classReturn.name.equals("List")) {
				if (methodInfo.classReturnGeneric[0].isPrimitive) {
					return new AutoGenMethodListPrimitive(classInfo, methodInfo);
				}
				if (methodInfo.classReturnGeneric[0].isInterface) {
					return new AutoGenMethodListInterface(classInfo, methodInfo, methodPart);
				}
				// A List of String is reached only when its element is neither primitive nor
				// interface; a List of any other class throws.
				if (methodInfo.classReturnGeneric[0].name.equals("String")) {
					return new AutoGenMethodListString(classInfo, methodInfo);
				}
				throw new UnsupportedOperationException();
			}
			if (methodInfo.classReturn.name.equals("Set")) {
				if (methodInfo.classReturnGeneric[0].isPrimitive) {
					return new AutoGenMethodSetPrimitive(classInfo, methodInfo);
				}
				// Any non-primitive Set element, including a class or an enum, goes to the
				// interface-based Set generator.
				return new AutoGenMethodSetInterface(classInfo, methodInfo, methodPart);
			}
			if (methodInfo.classReturn.name.equals("Collection")) {
				if (methodInfo.classReturnGeneric[0].isPrimitive) {
					throw new UnsupportedOperationException();
				}
				return new AutoGenMethodCollectionInterface(classInfo, methodInfo, methodPart);
			}
			if (methodInfo.classReturn.name.equals("Map")) {
				if (methodInfo.classReturnGeneric[0].isPrimitive && methodInfo.classReturnGeneric[1].isPrimitive) {
					return new AutoGenMethodMapPrimitive(classInfo, methodInfo);
				}
				throw new UnsupportedOperationException();
			}
			// Any other interface return, that is not List, Set, Collection or Map, uses the
			// single-interface generator, which receives only methodInfo.
			return new AutoGenMethodInterface(methodInfo);
		}
		if (methodInfo.classReturn.isClass) {
			// Classes are matched by simple name only, so any class named Date or String, whatever
			// its package, is handled here.
			if (methodInfo.classReturn.name.equals("Date")) {
				return new AutoGenMethodDate(classInfo, methodInfo);
			}
			if (methodInfo.classReturn.name.equals("String")) {
				return new AutoGenMethodString(classInfo, methodInfo);
			}
			throw new UnsupportedOperationException();
		}
		if (methodInfo.classReturn.isEnum) {
			return new AutoGenMethodEnum(classInfo, methodInfo);
		}
		throw new UnsupportedOperationException();
	}

}
