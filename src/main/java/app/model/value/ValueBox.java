/*
 * Mutable holder for one text string, null until assigned.
 */
package app.model.value;

public class ValueBox {

    public String text;

    public ValueBox() {
    }
}
