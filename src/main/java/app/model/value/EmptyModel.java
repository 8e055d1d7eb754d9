/*
 * Carries no data; its only constructor takes no arguments and does nothing.
 */
package app.model.value;

public class EmptyModel  {

    public EmptyModel() {
    }
}
