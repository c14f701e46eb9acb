/*
 * In the tests, the file path follows the type's package and name, ending in .cs.
 */
package fr.m2m.capture.autogen.output;

import fr.m2m.capture.autogen.descriptor.AutoGenClassInfo;

/**
 * Writes the source generated for one type.
 */
public interface IAutoGenOutput {
	void generateFileClass(AutoGenClassInfo ci, StringBuilder theClassStr);
}
