/*
 * Two-outcome callback: implementers react to a confirm or a cancel.
 */
package com.valritia.listener;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
