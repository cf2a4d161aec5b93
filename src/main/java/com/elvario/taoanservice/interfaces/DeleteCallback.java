/*
 * Callback interface whose delete receives an int position.
 */
package com.elvario.taoanservice.interfaces;

public interface DeleteCallback {
    public void delete(int position);
}
