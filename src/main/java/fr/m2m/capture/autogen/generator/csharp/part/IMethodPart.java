/*
 * Members come either as ready-made text or as a method descriptor to translate; generatePart then
 * appends what was collected to the file's builder.
 */
package fr.m2m.capture.autogen.generator.csharp.part;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;
import fr.m2m.capture.autogen.descriptor.AutoGenMethodInfo;

/**
 * Collects the members of a generated type
 */
public interface IMethodPart {

	void generatePart(StringBuilder stringBuilder);

	void addMethod(StringBuilder builder);

	void addMethod(AutoGenClassInfo classInfo, AutoGenMethodInfo methodInfo);
}
