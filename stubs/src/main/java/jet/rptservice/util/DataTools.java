// Stand-in for the report server's data helpers: plain replacement, see README.
package jet.rptservice.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;

public final class DataTools
{
	/**
	 * For each pair {column name, mapped name}, the binding with the column's SQL type in the
	 * result set; a pair that is not two names is refused.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bind, ResultSet rs) throws DSException, SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		MappingNameBindInfo[] ret = new MappingNameBindInfo[bind.length];
		for(int i = 0; i < bind.length; i++)
		{
			if(bind[i] == null || bind[i].length != 2 || bind[i][0] == null || bind[i][1] == null)
				throw new DSException("Bad bind pair " + i);
			int type = java.sql.Types.VARCHAR;
			for(int c = 1; c <= md.getColumnCount(); c++)
			{
				if(md.getColumnLabel(c).equalsIgnoreCase(bind[i][0]))
					type = md.getColumnType(c);
			}
			ret[i] = new MappingNameBindInfo(bind[i][0], bind[i][1], type);
		}
		return ret;
	}
}
