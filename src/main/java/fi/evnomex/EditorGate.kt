/*
 * Holds one mutable flag that starts false.
 */
package fi.evnomex

class EditorGate {
    /**
     * Callers set and read it directly.
     */
    var down = false
}
