/*
 * Holds a mutable position; the constructor ignores its owner argument.
 */
package app.model;

final class Counter {
    int position;

    Counter(Owner owner) {
    }
}
