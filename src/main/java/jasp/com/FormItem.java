/*
 * Holds a name and value pair, and toString returns just the value.
 */
package jasp.com;

public class FormItem {
	private String name = null;
	private String value = null;

	public FormItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public String toString() {
		return value;
	}
}
