/*
 * Delivers either an untyped success object, which callers cast, or an ErrorModel on failure.
 */
package com.elvario.taoanservice.interfaces;

import com.elvario.taoanservice.entity.ErrorModel;

public interface RestCallback {
    public void success(Object o);
    public void failed(ErrorModel error);
}
