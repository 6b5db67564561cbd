// Stand-in for the report server's conditional formatting logic: plain replacement, see README.
package jet.reportLogic.objectLogic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

/**
 * The conditional formats set on report objects: an object keeps them in its property
 * "ConditionalFormatList" (empty for none), so they are saved and copied with it.
 */
public class ConditionalFormattingLogic {
	public synchronized List<ConditionalFormatInfo> getConditionalFormatting(ConditionalFormatable o)
			throws ConditionException {
		String s = ((JetObject) o).getPropertyText("ConditionalFormatList");
		if (s == null || s.length() == 0)
			return new ArrayList<ConditionalFormatInfo>();
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)));
			@SuppressWarnings("unchecked")
			List<ConditionalFormatInfo> l = (List<ConditionalFormatInfo>) in.readObject();
			return l;
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			throw new ConditionException("Bad conditional formats of " + o + ": " + e);
		}
	}

	public synchronized void setConditionalFormatting(ConditionalFormatable o, List<ConditionalFormatInfo> l) {
		String s = "";
		if (!l.isEmpty()) {
			try {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(b);
				out.writeObject(new ArrayList<ConditionalFormatInfo>(l));
				out.close();
				s = Base64.getEncoder().encodeToString(b.toByteArray());
			} catch (IOException e) {
				throw new IllegalStateException("Conditional formats of " + o + " can't be kept: " + e, e);
			}
		}
		((JetObject) o).setPropertyValue("ConditionalFormatList", s);
	}
}
