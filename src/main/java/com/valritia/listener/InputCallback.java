/*
 * Callback handing two entered strings, userame and password, to its implementer.
 */
package com.valritia.listener;

public interface InputCallback {
    public abstract void onInput(String userame, String password);
}
