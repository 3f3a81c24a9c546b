/*
 * Relays state-change notifications to a first step, handing the any-input-empty flag unchanged to
 * its next-button setter.
 */
package com.valritia.activity.register;

import com.valritia.view.StateChangeListener;

/**
 * 状态改变时按输入是否为空更新第一步的下一步按钮
 */
class ButtonStateListener implements StateChangeListener {
    final FirstStep step;

    ButtonStateListener(FirstStep step) {
        this.step = step;
    }

    @Override
    public void onStateChanged(boolean anyEmpty) {
        step.setNextEnabled(anyEmpty);
    }
}
