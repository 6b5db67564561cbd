// Stand-in for the report server's global alias table: plain replacement, see README.
package jet.server.api.lc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;

/**
 * Reads the alias file (UTF-8): one field a line,
 * "alias TAB catalog path TAB data source TAB query TAB field TAB details" where details is a
 * comma list (business name, categories..., last part); blank and # lines are skipped. A missing
 * file means no aliases.
 */
public class AliasMappingManager
{
	private final File file;

	public AliasMappingManager(File file)
	{
		this.file = file;
	}

	public Map<String, List<FieldInfo>> getAllAlisasMappings() throws RptServerException
	{
		Map<String, List<FieldInfo>> ret = new LinkedHashMap<String, List<FieldInfo>>();
		if(!file.isFile())
			return ret;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try
			{
				String line;
				while((line = in.readLine()) != null)
				{
					if(line.trim().length() == 0 || line.trim().startsWith("#"))
						continue;
					String[] p = line.split("\t");
					if(p.length < 6)
						throw new RptServerException("Bad alias line: " + line);
					List<FieldInfo> l = ret.get(p[0].trim());
					if(l == null)
						ret.put(p[0].trim(), l = new ArrayList<FieldInfo>());
					l.add(new FieldInfo(p[1].trim(), p[2].trim(), p[3].trim(), p[4].trim(), p[5].trim().split("\\s*,\\s*")));
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			throw new RptServerException(e);
		}
		return ret;
	}
}
