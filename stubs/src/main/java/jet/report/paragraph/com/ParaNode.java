// Stand-in for the report server's paragraph node: plain replacement, see README.
package jet.report.paragraph.com;

public interface ParaNode {
	int getNodeType();
}
