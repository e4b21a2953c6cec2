/*
 * Declares an empty class with no fields, methods or behavior.
 */
package beltevo.tools;

public class ToolLog {
}
