// Stand-in for the report server's engine error listener: plain replacement, see README.
package jet.util;

public interface EngineErrorListener {
	void noteError(Thread detector, Throwable e, int errorType, String msg);

	void ThreadException(Thread detector, Throwable e);
}
