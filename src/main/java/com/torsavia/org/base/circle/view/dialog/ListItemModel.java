/*
 * Serializable list row holding a display name and an optional id. The name-only constructor
 * leaves itemId null.
 */
package com.torsavia.org.base.circle.view.dialog;

import java.io.Serializable;

public class ListItemModel implements Serializable {
	public String itemId, itemName;

	public ListItemModel(String itemName) {
		this.itemName = itemName;
	}

	public ListItemModel(String itemName, String itemId) {
		this.itemName = itemName;
		this.itemId = itemId;
	}
}
