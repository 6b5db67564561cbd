// Stand-in for the report server's container marker: plain replacement, see README.
package jet.controls;

/**
 * Marks report objects that other report objects can be put into.
 */
public interface JetContainable {
}
