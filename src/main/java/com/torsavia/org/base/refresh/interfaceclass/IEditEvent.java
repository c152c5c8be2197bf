/*
 * Declares switching edit mode on or off, reading the edited item list, and sending that list.
 */
package com.torsavia.org.base.refresh.interfaceclass;

import java.util.List;

public interface IEditEvent<T> {
    void openEdit(boolean isOpenEdit);
    List<T> getEditList();
    void sendEditList();
}
