/*
 * An ArrayList that adds copies: addNewAll clones each EditModel and adds the clone, and it skips
 * any item whose clone throws, printing only a stack trace.
 */
package com.torsavia.org.imageutil;

import com.torsavia.org.imageutil.edit.model.EditModel;

import java.util.ArrayList;

public class CcArrayList<E> extends ArrayList<E>{
	public void addNewAll(CcArrayList<EditModel> tempModels) {
		for(EditModel item:tempModels){
			try {
				add((E) item.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
}
