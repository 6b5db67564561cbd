// Stand-in for the report server's map place dictionary: plain replacement, see README.
package com.mirevo.util.gmap.api;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.mirevo.util.JDLog;

/**
 * A map dictionary file (UTF-8): lines "place=latitude,longitude"; blank and # lines are
 * skipped. Read on first use; an unreadable file is logged and holds no places.
 */
public class GeoProxy
{
	private final String file;
	private Map<String, double[]> places;

	public GeoProxy(String file)
	{
		this.file = file;
	}

	public String getFileName()
	{
		return file;
	}

	/** {latitude, longitude} of a place (case-insensitive), or null. */
	public synchronized double[] getLatLng(String place)
	{
		if(places == null)
			places = read();
		double[] p = place != null ? places.get(place.trim().toLowerCase()) : null;
		return p != null ? p.clone() : null;
	}

	private Map<String, double[]> read()
	{
		Map<String, double[]> m = new HashMap<String, double[]>();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try
			{
				String line;
				while((line = in.readLine()) != null)
				{
					int eq = line.indexOf('=');
					if(line.trim().startsWith("#") || eq <= 0)
						continue;
					String[] ll = line.substring(eq + 1).split(",");
					if(ll.length == 2)
						m.put(line.substring(0, eq).trim().toLowerCase(), new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException | NumberFormatException e)
		{
			JDLog.error(3, "Can't read map dictionary " + file + ": " + e);
		}
		return m;
	}
}
