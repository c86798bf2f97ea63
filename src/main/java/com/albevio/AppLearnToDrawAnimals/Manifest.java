/*
 * Holds the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package com.albevio.AppLearnToDrawAnimals;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.albevio.AppLearnToDrawAnimals.permission.C2D_MESSAGE";
    }
}
