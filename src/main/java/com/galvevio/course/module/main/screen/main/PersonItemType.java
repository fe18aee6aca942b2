/*
 * Declares an empty ItemType annotation type nested in PersonItemType.
 */
package com.galvevio.course.module.main.screen.main;

public class PersonItemType
{
    public @interface ItemType
    {
    }
}
