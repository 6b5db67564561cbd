package com.mirevo.web.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of relations between IDs, e.g. a channel and the channels opened from it. Relations
 * keep the order in which they were added.
 */
public final class RelationTable {
	private List<RelationImpl> rels = new ArrayList<RelationImpl>();

	/**
	 * Adds the relation left -> right; the properties are copied into it. A null left makes a root
	 * relation.
	 */
	public void addRelation(ID left, ID right, java.util.Properties props) {
		RelationImpl rel = new RelationImpl(left, right);
		if (props != null) {
			rel.values().putAll(props);
		}
		synchronized (rels) {
			rels.add(rel);
		}
	}

	/**
	 * Returns a copy of the relations in the order they were added.
	 */
	public Collection<Relation> getAllRelations() {
		synchronized (rels) {
			return new ArrayList<Relation>(rels);
		}
	}

	/**
	 * Removes and destroys the relations leading to id. Relations leaving id lose their left
	 * vertex and become roots.
	 */
	public void delRelation(ID id) {
		synchronized (rels) {
			Iterator<RelationImpl> it = rels.iterator();
			while (it.hasNext()) {
				RelationImpl rel = it.next();
				if (id.equals(rel.right())) {
					it.remove();
					rel.destroy();
				}
				else if (id.equals(rel.left())) {
					rel.clearLeft();
				}
			}
		}
	}
}
