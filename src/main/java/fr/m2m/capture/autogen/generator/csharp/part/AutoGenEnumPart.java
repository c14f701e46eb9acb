/*
 * Collects constant names on each addEnum call and writes them back in collection order, one
 * double-tab-indented line each with a trailing comma.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the members of a generated enum. The C# names equal the Java constant names, since the
 * generated code converts with valueOf and Enum.TryParse on those names.
 */
public class AutoGenEnumPart implements IEnumPart {

	private final List<String> names = new ArrayList<String>();

	@Override
	public void addEnum(AutoGenClassInfo classInfo) {
		for (Object constant : classInfo.enumConstants) {
			// Casts each constant to Enum and uses name() rather than toString(), which an enum
			// may override.
			names.add(((Enum<?>) constant).name());
		}
	}

	/**
	 * Generation of part: one member line per constant
	 */
	@Override
	public void generatePart(StringBuilder stringBuilder) {
		for (String name : names) {
			stringBuilder.append("\t\t").append(name).append(",\n");
		}
	}
}
