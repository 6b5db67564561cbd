// Stand-in for the report server's catalog parameter: plain replacement, see README.
package jet.universe;

/**
 * A parameter of a catalog. Its properties describe it as jet.formula.ParamDesc reads them
 * (UniverseTools.getParamDesc).
 */
public class JetUParameter extends JetUResourceEntity {
}
