// Stand-in for the report server's print attribute exception: plain replacement, see README.
package jet.export.print;

/** A print attribute that the printer does not know. */
public class NoSuchPrintAttributeException extends Exception {
	public NoSuchPrintAttributeException(String msg) {
		super(msg);
	}
}
