// Stand-in for the report server's style sheet error: plain replacement, see README.
package jet.css;

public class JCSSException extends Exception {
	private static final long serialVersionUID = 1L;

	public JCSSException(String msg) {
		super(msg);
	}
}
