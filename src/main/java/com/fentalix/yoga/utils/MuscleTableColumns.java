/*
 * Holds one record: an int _id and five public String fields.
 */
package com.fentalix.yoga.utils;

public class MuscleTableColumns {
    public int _id;

    public String description;
    public String name;
    public String muscle_name;
    public String text;
    public String thumb;
}
