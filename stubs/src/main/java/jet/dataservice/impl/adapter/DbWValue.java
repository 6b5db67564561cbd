// Stand-in for the report server's data service value: plain replacement, see README.
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataservice.api.adapter.WDbValue;
import jet.formula.fArray;

/**
 * A DbValue as the data service hands it out.
 */
public class DbWValue implements WDbValue {
	private static final long serialVersionUID = 1L;
	private DbValue v;

	public DbWValue(DbValue v) {
		this.v = v == null ? new DbValue() : v;
	}

	public DbValue getDbValue() { return v; }

	private Object o() { return v.get(); }

	private Number n() {
		Object o = o();
		if (o instanceof Number) return (Number) o;
		if (o instanceof Boolean) return ((Boolean) o).booleanValue() ? 1 : 0;
		return o == null ? 0 : new BigDecimal(o.toString().trim());
	}

	private long ms() { return v instanceof DbDateTime ? ((DbDateTime) v).getMillis() : n().longValue(); }

	public boolean isNull() { return v.isNull(); }
	public boolean isArray() { return v instanceof fArray; }

	public Object[] getArray() {
		if (!(v instanceof fArray)) return null;
		DbValue[] a = ((fArray) v).value;
		Object[] r = new Object[a.length];
		for (int i = 0; i < a.length; i++) r[i] = a[i] == null ? null : a[i].get();
		return r;
	}

	public int getArrayObjectType() {
		DbValue[] a = v instanceof fArray ? ((fArray) v).value : null;
		return a == null || a.length == 0 || a[0] == null ? java.sql.Types.NULL : a[0].getSqlType();
	}

	public String getString() { return v.isNull() ? null : v.toString(); }
	public boolean getBoolean() { return o() instanceof Boolean ? ((Boolean) o()).booleanValue() : n().intValue() != 0; }
	public byte getByte() { return n().byteValue(); }
	public short getShort() { return n().shortValue(); }
	public int getInt() { return n().intValue(); }
	public long getLong() { return n().longValue(); }
	public float getFloat() { return n().floatValue(); }
	public double getDouble() { return n().doubleValue(); }
	public BigDecimal getBigDecimal() { return v.isNull() ? null : new BigDecimal(n().toString()); }
	public byte[] getBytes() { return o() instanceof byte[] ? (byte[]) o() : getString() == null ? null : getString().getBytes(); }
	public Date getDate() { return v.isNull() ? null : new Date(ms()); }
	public Time getTime() { return v.isNull() ? null : new Time(ms()); }
	public Timestamp getTimestamp() { return v.isNull() ? null : new Timestamp(ms()); }
	public String toString() { return v.toString(); }
}
