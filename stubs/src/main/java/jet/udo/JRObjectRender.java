// Stand-in for the report server's user object render: plain replacement, see README.
package jet.udo;

/**
 * Draws a user-defined object (a java.awt.Component); it takes its settings from the object.
 */
public interface JRObjectRender {
	void setProperty(Object udo);
}
