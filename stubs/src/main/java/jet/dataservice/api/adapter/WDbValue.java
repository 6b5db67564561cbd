// Stand-in for the report server's data service value type: plain replacement, see README.
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One database value as the data service hands it out; each getter reads the value as that type.
 */
public interface WDbValue extends Serializable {
	boolean isNull();
	boolean isArray();
	Object[] getArray();
	int getArrayObjectType();
	String getString();
	boolean getBoolean();
	byte getByte();
	short getShort();
	int getInt();
	long getLong();
	float getFloat();
	double getDouble();
	BigDecimal getBigDecimal();
	byte[] getBytes();
	Date getDate();
	Time getTime();
	Timestamp getTimestamp();
}
