/*
 * Category type with no members beyond those of CategoryGen.
 */
package sk.weldafen.microjob.entity;

public class Category extends CategoryGen {
}
