package app.model;

/**
 * What a Counter belongs to.
 */
interface Owner {
}
