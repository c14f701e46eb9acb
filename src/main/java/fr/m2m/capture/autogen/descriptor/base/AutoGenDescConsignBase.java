/*
 * Excludes each type whose package name starts with "java.", e.g. java.lang.String or
 * java.util.List; all other packages are described in full.
 */
package fr.m2m.capture.autogen.descriptor.base;

import fr.m2m.capture.autogen.descriptor.IAutoGenDescConsign;

public class AutoGenDescConsignBase implements IAutoGenDescConsign {
    @Override
    public boolean isClassToExlude(String nameClass, String packageName) {
        if (packageName.startsWith("java.")) {
            return true;
        }
        return false;
    }
}
