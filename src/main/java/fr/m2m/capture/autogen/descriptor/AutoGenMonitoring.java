package fr.m2m.capture.autogen.descriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of described types, kept in insertion order, with running counts updated by
 * addClassInfo.
 */
public class AutoGenMonitoring {
    private final List<AutoGenClassInfo> classInfos;
    private final AutoGenStatistique statistique = new AutoGenStatistique();

    public AutoGenMonitoring() {
        this.classInfos = new ArrayList<>();
    }

    public List<AutoGenClassInfo> getClassInfos() {
        return classInfos;
    }

    public AutoGenStatistique getStatistique() {
        return statistique;
    }

    /**
     * Counts reflect the descriptor as it is at the time of this call. Flags or methods filled in
     * afterwards are not counted.
     */
    public void addClassInfo(AutoGenClassInfo classInfo) {
        classInfos.add(classInfo);
        statistique.countMethods += classInfo.methodsInfo.length;
        if (classInfo.isInterface) {
            statistique.countInterface++;
        }
        if (classInfo.isClass) {
            statistique.countClass++;
        }
        if (classInfo.isEnum) {
            statistique.countEnums++;
        }
    }

    /**
     * Linear search on simple name and package. Returns null when nothing matches.
     */
    public AutoGenClassInfo getClassInfo(String nameClass, String packageName) {
        for (AutoGenClassInfo ci : classInfos) {
            if (ci.name.equals(nameClass) && ci.namePackage.equals(packageName)) {
                return ci;
            }
        }
        return null;
    }
}
