package com.valritia.activity.register;

/**
 * 监听者接口
 */
public interface StepListener {
	/**
	 * 进入下一步
	 */
	void goToNextStep();
}
