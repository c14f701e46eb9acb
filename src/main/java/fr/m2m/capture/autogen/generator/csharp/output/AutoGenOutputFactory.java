/*
 * Hands each output the root folder given at construction. The two roots may differ: the tests
 * write API files under an api subfolder and implementation files under an impl subfolder of one
 * temporary folder.
 */
package fr.m2m.capture.autogen.generator.csharp.output;

import fr.m2m.capture.autogen.output.IAutoGenOutput;
import fr.m2m.capture.autogen.output.IAutoGenOutputFactory;

/**
 * Writes API files under one folder and implementation files under another
 */
public class AutoGenOutputFactory implements IAutoGenOutputFactory {

	private final String pathToApi;
	private final String pathToImpl;

	public AutoGenOutputFactory(String pathToApi, String pathToImpl) {
		this.pathToApi = pathToApi;
		this.pathToImpl = pathToImpl;
	}

	@Override
	public IAutoGenOutput buildForAPI() {
		return new AutoGenApiOutput(pathToApi);
	}

	@Override
	public IAutoGenOutput buildForImplementation() {
		return new AutoGenImplOutput(pathToImpl);
	}
}
