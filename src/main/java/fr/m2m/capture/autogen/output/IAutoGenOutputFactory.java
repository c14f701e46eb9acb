/*
 * Two outputs, so API and implementation sources can go to separate roots.
 */
package fr.m2m.capture.autogen.output;

/**
 * Builds the output of the API files and the output of the implementation files.
 */
public interface IAutoGenOutputFactory {
	IAutoGenOutput buildForAPI();

	IAutoGenOutput buildForImplementation();
}
