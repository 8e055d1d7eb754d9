/*
 * Mutable pair of a name string and a value string.
 */
package app.model.value;

public class NamedValue {
    public String name;
    public String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
