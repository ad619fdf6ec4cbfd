/*
 * Holds a single permission-name string constant inside a nested permission class.
 */
package com.garvimex.modules.alioss;

public final class Manifest {
    public static final class permission {
        public static final String dollar_openBracket_applicationId_closeBracket = "dollar_openBracket_applicationId_closeBracket";
    }
}
