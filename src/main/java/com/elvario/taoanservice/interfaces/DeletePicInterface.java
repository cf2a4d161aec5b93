/*
 * Single-method interface whose delete receives an int position.
 */
package com.elvario.taoanservice.interfaces;

public interface DeletePicInterface {
    public void delete(int position);
}
