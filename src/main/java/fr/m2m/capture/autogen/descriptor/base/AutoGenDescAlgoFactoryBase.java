/*
 * Each call creates a new algorithm paired with a new consign, so no algorithm or consign instance
 * is shared between descriptions of different root classes.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgo;
import fr.m2m.capture.autogen.descriptor.IAutoGenDescAlgoFactory;

/**
 * Describes a class with AutoGenDescAlgoBase, keeping java.* types out of the description.
 */
public class AutoGenDescAlgoFactoryBase implements IAutoGenDescAlgoFactory {
    @Override
    public IAutoGenDescAlgo buildAutoGenDesc(Class<?> theClassToDescribe) {
        return new AutoGenDescAlgoBase(theClassToDescribe, new AutoGenDescConsignBase());
    }
}
