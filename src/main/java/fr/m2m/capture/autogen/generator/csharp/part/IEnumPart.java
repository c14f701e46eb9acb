/*
 * In AutoGenEnumPart, names accumulate across addEnum calls until generatePart appends them.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

/**
 * Collects the members of a generated enum
 */
public interface IEnumPart {

	void addEnum(AutoGenClassInfo classInfo);

	void generatePart(StringBuilder stringBuilder);
}
