// Stand-in for the report server's business view category: plain replacement, see README.
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.CategoryInfo;

/**
 * A folder of a business view.
 */
public class Category extends BLEntity implements CategoryInfo {
	public int getElementType() {
		return CATEGORY;
	}
}
