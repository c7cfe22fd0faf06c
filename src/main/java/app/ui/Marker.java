/*
 * Empty package-private type whose references Holder keeps in its two fields.
 */
package app.ui;

final class Marker {

}
